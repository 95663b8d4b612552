/*
 * Stores, reads and clears a comment draft in the local database, keeping one draft per target. A
 * non-empty parentId targets the CommentRecord with that id; otherwise the ResourceRecord for
 * articleId takes the draft. Callers must set article, articleId and parentId before calling any
 * method. Each method launches its own coroutine in viewModelScope, and reads come back through
 * savedCommentEvent.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.support.db.CommentRecord
import com.lordavik.global.app.module.support.db.IDBRouter
import com.lordavik.global.app.module.support.db.ResourceRecord
import com.lordavik.global.app.module.support.utils.SingleLiveEvent

import java.util.Date

import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

class SendCommentVM : ViewModel(), KoinComponent {

    /**
     * Koin supplies the database router on first access.
     */
    private val recordDB by inject<IDBRouter>()

    var article : ArticleMeta ? = null
    var articleId = ""
    /**
     * Choosing the target: for example, parentId "c1" writes to CommentRecord "c1", while ""
     * writes to the ResourceRecord for articleId.
     */
    var parentId = ""

    val savedCommentEvent = SingleLiveEvent<String>()

    fun saveCommentDraft(c : String) {
        viewModelScope.launch {
            if (parentId.isNotEmpty()) {
                // save as comment
                val cr = recordDB.commentRecordDAO().findByID(parentId).firstOrNull()?:CommentRecord(parentId)

                cr.draft = c
                cr.updateTime = Date()

                recordDB.commentRecordDAO().insertOrUpdate(cr)
            } else {
                // save as article
                val record = article?:return@launch

                val r = recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()?: ResourceRecord.FromArticle(record)

                // Keeps completionRate from being saved as blank.
                if (r.completionRate.isBlank()) {
                    r.completionRate = "0"
                }
                r.commentText = c
                r.updateTime = Date()

                recordDB.resourceRecordDAO().insertOrUpdate(r)
            }

        }
    }

    fun getSavedComment() {
        viewModelScope.launch {
            // An empty string stands in for a missing record, so observers always get a value.
            val result = if (parentId.isNotEmpty()) {
                recordDB.commentRecordDAO().findByID(parentId).firstOrNull()?.draft ?: ""
            } else {
                recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()?.commentText ?: ""
            }
            LogUtils.v("ArticleDetail", "DB save Comment:$result")
            savedCommentEvent.value = result
        }
    }

    fun deleteDraft() {
        viewModelScope.launch {
            if (parentId.isNotEmpty()) {

                // Clearing creates an empty-draft record when none is stored yet.
                val record = recordDB.commentRecordDAO().findByID(parentId).firstOrNull() ?: CommentRecord(parentId)

                record.draft = ""
                record.updateTime = Date()

                recordDB.commentRecordDAO().insertOrUpdate(record)
            } else {
                val record = article?:return@launch

                val r = recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()?: ResourceRecord.FromArticle(record)

                // Same blank-rate guard as on save.
                if (r.completionRate.isBlank()) {
                    r.completionRate = "0"
                }
                r.commentText = ""
                r.updateTime = Date()

                recordDB.resourceRecordDAO().insertOrUpdate(r)
            }
        }
    }

}
