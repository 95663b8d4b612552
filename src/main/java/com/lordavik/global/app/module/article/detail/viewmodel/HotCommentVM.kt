/*
 * Loads an article's comments, pages through each comment's replies and toggles likes, publishing
 * results through LiveData for the screen to observe. queryComments fills allComments and
 * commentData. getMoreReplies merges a comment's replies into that comment's totalReples and
 * tracks per-comment paging in three maps keyed by comment id. Every request runs in
 * viewModelScope, and every failure goes to errorData as a numeric code paired with the server
 * message. like runs only after checkLogin passes.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.CommentListOrderType
import com.lordavik.global.app.module.article.detail.data.LikeResult
import com.lordavik.global.app.module.article.detail.data.MoreCommentData
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class HotCommentVM : ViewModel() , KoinComponent {

    val userManager: IUserManager by inject()
    val model = ArticleDetailModel()
    var articleId: String = ""
    /**
     * Chooses both the ordering type sent to the server and whether results accumulate across
     * pages or are replaced.
     */
    var embedded = false
    var firstCommentId: String? = null

    /**
     * Carries the size of the returned page's list and the server's total comment count.
     */
    val commentData = SingleLiveEvent<Pair<Int, Long>>()
    val moreReplyData = MutableLiveData<MoreCommentData>()
    val allComments: MutableList<ArticleComment> = ArrayList()

    var lastCommentId: String? = null
    /**
     * Per-comment reply cursor, page counter and page total, reset by getMoreReplies when initial
     * is true.
     */
    val lastIdMap = HashMap<String, String>()
    val curRePage = HashMap<String,Int>()
    val totalRePage = HashMap<String,Int>()
    var curPage: Int = 1
    var totalPage: Int = 1

    val likeResultData = MutableLiveData<LikeResult?>()
    val errorData = MutableLiveData<Pair<Int, String>>()

    /**
     * With initial false, the request continues from the stored lastCommentId cursor; with true,
     * all paging state is reset first.
     */
    fun queryComments(initial: Boolean = true) {
        if (initial) {
            allComments.clear()
            lastCommentId = null
            curPage = 1
            totalPage = 1
            curRePage.clear()
            totalRePage.clear()
            lastIdMap.clear()
        }
        viewModelScope.launch {
            val type = if (embedded) CommentListOrderType.USER_AND_REPLY_TIME_COMMENT else CommentListOrderType.USER_AND_GOOD_COMMENT_FIRST
            val rsp = model.articleCommentList(
                articleId,
                lastCommentId,
                type,
                firstCommendId = firstCommentId
            )
            if (rsp is Result.Success) {
                if (embedded) {
                    allComments.addAll(rsp.data.list)
                    lastCommentId = rsp.data.lastCommentId
                    // Stores the next page to fetch, e.g. a response for page 2 leaves curPage at
                    // 3.
                    curPage = rsp.data.page + 1
                    totalPage = rsp.data.totalPages
                } else {
                    // Without embedding, the list is replaced by the first four items and the
                    // cursor and page counters are left unchanged.
                    allComments.clear()
                    allComments.addAll(rsp.data.list.take(4))
                }
                // Reports the full response list size, even though only four items may have been
                // kept above.
                commentData.value = Pair(rsp.data.list.size, rsp.data.totalElements)
            } else if (rsp is Result.Error) {
                LogUtils.e("Article comment list", rsp.exception.localizedMessage)
                errorData.value = Pair(1, rsp.exception.responseMessage)
            }
        }
    }

    /**
     * An initial call clears the comment's cached replies so they are fetched again from the first
     * page.
     */
    fun getMoreReplies(commentId: String, lastCommentId: String? = null, initial: Boolean = false) {
        if (initial) {
            curRePage[commentId] = 1
            totalRePage[commentId] = 1
            lastIdMap.remove(commentId)
            allComments.firstOrNull { it.commentId() == commentId }?.totalReples?.clear()
        }
        val curPage = curRePage[commentId] ?: 1
        val totalPage = totalRePage[commentId] ?: 1
        // Ends paging without a request, e.g. after page 3 of 3 the counter is 4, which exceeds 3,
        // so an empty, finished result is emitted.
        if (curPage > totalPage) {
            moreReplyData.value = MoreCommentData(commentId, emptyList(), true)
            return
        }
        viewModelScope.launch {
            val rsp = model.commentDetail(commentId, articleId, lastIdMap[commentId])
            if (rsp is Result.Success) {
                val totalComments = allComments.firstOrNull { it.commentId() == commentId }?.totalReples
                // Keeps only items whose level is 2 or 3.
                val filteredComment = rsp.data.list.filter { it.level == 2 || it.level==3 }
                //合并评论
                totalComments?.let { tReplies ->
                    val ids = tReplies.map { it.replayId() }
                    val filters = filteredComment.filter { !ids.contains(it.commentId) }
                    totalComments.addAll(filters)
                }
                val list = allComments.firstOrNull { it.commentId() == commentId }?.totalReples?.map { it.replayId() }
                moreReplyData.value =
                    MoreCommentData(
                        commentId,
                        filteredComment.filter { list?.contains(it.commentId) != true },
                        (curRePage[commentId] ?: 1) >= rsp.data.totalPages
                    )
                curRePage[commentId] =  (curRePage[commentId] ?: 1) + 1
                totalRePage[commentId] = rsp.data.totalPages
                // A blank cursor removes the entry, so the next request is sent with no cursor.
                if (rsp.data.lastCommentId.isNotBlank()){
                    lastIdMap[commentId] = rsp.data.lastCommentId
                }else lastIdMap.remove(commentId)
            } else if (rsp is Result.Error) {
                errorData.value = Pair(0, rsp.exception.responseMessage)
            }
        }
    }

    fun like(id: String, isLiked: Boolean, pos: Int, subPos: Int? = null, parentId: String? = null) {
        if (!checkLogin()) return
        viewModelScope.launch {
            // Sends the opposite of the current like state.
            val rsp = model.likeComment(id, !isLiked, articleId)
            if (rsp is Result.Success) {
                likeResultData.value = LikeResult(!isLiked, pos, subPos)
                // Active observers receive the result at once; resetting to null means an observer
                // that attaches later sees null rather than the old result.
                likeResultData.value = null
            } else if (rsp is Result.Error) {
                rsp.exception.printStackTrace()
                errorData.value = Pair(0, rsp.exception.responseMessage)
                LogUtils.e("comment", rsp.exception.localizedMessage)
            }
        }
    }

    /**
     * Returns false and posts error code 3 when the user is not fully authenticated.
     */
    fun checkLogin(): Boolean {
        if (userManager.isAuthedFully()) {
            return true
        } else
            errorData.value = Pair(3, "请先登录")
        return false
    }
}
