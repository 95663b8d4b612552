/*
 * Loads the subscribers of one column or topic page by page, and lets the user follow or unfollow
 * the listed authors. The caller sets columnOrTopicId and isColumn, then calls queryData once per
 * page. Each successful request posts up to 15 authors to datas and moves page forward. Follow and
 * unfollow post the list position and the new state to authorSubData on success, or a message to
 * errorData on failure.
 */
package com.lordavik.global.app.module.author.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.PageData
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class SubscriberListViewModel : ViewModel() {

    val model: ArticleDetailModel = ArticleDetailModel()

    val datas = MutableLiveData<List<IAuthor>>()

    var columnOrTopicId = 0L
    var isColumn = true

    var page = 1
    var totalPage = 1

    val authorSubData = MutableLiveData<Pair<Int, Boolean>>()
    val errorData = MutableLiveData<Pair<Int, String>>()


    fun queryData() {
        // totalPage starts at 1, so the first call always sends a request. Once page passes it
        // (for example, page 3 after a response with 2 total pages), an empty list is posted
        // instead of a request.
        if (page > totalPage) {
            datas.value = emptyList()
        } else {
            querySubscribers()
        }
    }

    private fun querySubscribers() {
        viewModelScope.launch {
            val result = if (isColumn){
                model.getColumnTagSubscriber(columnOrTopicId, page, 15, "COLUMN")
            }else{
                model.getColumnTagSubscriber(columnOrTopicId, page, 15, "TOPIC")
            }
            when(result){
                is Result.Success -> {
                    // datas holds only the latest page, not all pages loaded so far, so observers
                    // must append each page themselves.
                    datas.value = result.data.list
                    // page advances only on success, so after an error the next queryData asks for
                    // the same page again.
                    page++
                    totalPage = result.data.totalPages
                }
                is Result.Error -> LogUtils.e("http", result.exception.responseMessage)
            }

        }
    }

    fun followAuthor(id: Long, pos: Int) {
        viewModelScope.launch {
            val result = model.followAuthor(id.toString())
            when (result) {
                is Result.Success -> {
                    // The item is changed in place without reassigning datas, so datas observers
                    // are not notified. authorSubData carries the change instead, and it is posted
                    // even when pos is out of range and getOrNull finds no item.
                    datas.value?.getOrNull(pos)?.subscribed = true
                    authorSubData.value = Pair(pos, true)
                }
                is Result.Error -> errorData.value = Pair(0, result.exception.responseMessage)
            }

        }

    }

    fun unfollowAuthor(id: Long, pos: Int) {
        viewModelScope.launch {
            val result = model.unFollowAuthor(id.toString())
            when (result) {
                is Result.Success -> {
                    datas.value?.getOrNull(pos)?.subscribed = false
                    authorSubData.value = Pair(pos, false)
                }
                is Result.Error -> errorData.value = Pair(0, result.exception.responseMessage)
            }
        }
    }
}
