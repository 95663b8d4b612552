/*
 * Backs an article's comment screen: it pages top-level comments and per-comment replies from
 * ArticleDetailModel, posts comments and toggles likes, and publishes each outcome through
 * LiveData. Set articleId (and articleTitle for analytics) before any call, because every request
 * reads them. allComments is the shared local copy: top-level paging deduplicates against it, and
 * reply paging reads each parent's totalReplies from it. Top-level paging keeps one cursor
 * (lastCommentId), while reply paging keeps a page counter, a page total and a cursor per parent
 * id. Failures go to errorData as (code, message), where code 3 means the user is not fully
 * authenticated and 0 covers other errors.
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
import com.lordavik.global.app.module.article.detail.data.ResponseComment
import com.lordavik.global.app.module.support.network.exceptions.AuditException
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

class AllCommentsViewModel :ViewModel(), KoinComponent {
    /**
     * Resolved lazily through Koin, so the first access happens at the first login check.
     */
    val userManager: IUserManager by inject()
    val moreComments = MutableLiveData<List<ArticleComment>>()
    var articleId = ""
    var articleTitle = ""
    val model = ArticleDetailModel()
    /**
     * Carries the first flagged word from an audit rejection, or an empty string when the
     * rejection lists none.
     */
    val errorAuditEvent = SingleLiveEvent<String>()
    val sentCommentData = MutableLiveData<Pair<String?, ResponseComment>>()
    val moreCommentData = MutableLiveData<MoreCommentData>()
    val likeResultData = MutableLiveData<LikeResult?>()
    val errorData = MutableLiveData<Pair<Int, String?>>()

    /**
     * Reply cursor per parent comment id, passed to commentDetail; an absent key makes the next
     * reply request start with a null cursor.
     */
    val lastIdMap = HashMap<String, String?>()

    var curPage = 1
    var totalPage = 1
    var lastCommentId: String? = null
    /**
     * Next reply page per parent id; a missing key counts as 1 in every comparison below, and so
     * does a missing total in totalRePage.
     */
    val curRePage = HashMap<String, Int>()
    val totalRePage = HashMap<String, Int>()
    /**
     * Passed through to articleCommentList on every page request; they are not cleared by the
     * initial reset below.
     */
    var firstCommentId: String? = null
    var firstReplyId: String? = null
    val allComments: MutableList<ResponseComment> = mutableListOf()

    /**
     * Loads the next page of top-level comments from lastCommentId, or the first page when initial
     * is true.
     */
    fun getMoreComments(initial: Boolean = false) {
        // Resets all top-level and reply paging state so the request starts from a null cursor.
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
            val list = model.articleCommentList(
                articleId,
                lastCommentId,
                CommentListOrderType.USER_AND_REPLY_TIME_COMMENT,
                firstCommendId = firstCommentId,
                firstReplyId = firstReplyId
            )
            when (list) {
                is Result.Success -> {
                    if (initial) {
                        // Clears again when the response arrives, so comments added by other loads
                        // that finished while this request was pending are dropped.
                        allComments.clear()
                    }
                    // Keeps only ids not already in allComments; the id list is rebuilt for each
                    // incoming item. Example: allComments holds a and b, the page returns b and c,
                    // so only c is stored and emitted. A null list emits an empty list.
                    val filterList = list.data.list?.filter {
                        val map = allComments.map { comment -> comment.commentId }

                        map.contains(it.commentId).not()
                    } ?: listOf()
                    allComments.addAll(filterList)
                    moreComments.value = filterList

                    lastCommentId = list.data.lastCommentId
                    // Example: the server reports page 2 of 3, giving curPage 3 and totalPage 3.
                    curPage = list.data.page + 1
                    totalPage = list.data.totalPages
                }
                is Result.Error -> {
                    // Failures are only printed, so moreComments keeps its last value and the
                    // paging state is unchanged.
                    list.exception.printStackTrace()
                }
            }
        }
    }

    /**
     * @param socialId 发布者的 id
     * @param parentId 二级评论的 id
     * @param rootId 一级评论的 id
     * */
    fun sendComment(
            content: String,
            socialId: String? = null,
            parentId: String? = null,
            rootId: String? = null
    ) {
        // Unauthenticated users get code 3 and a comment_fail analytics event, and no request is
        // sent.
        if (userManager.isAuthedFully().not()) {
            errorData.value = Pair(3, "please login")
            ANLS.forceClickClick("articlePage",
                    "commentInput", "input",
                    "articleID", articleId,
                    "articleName", articleTitle,
                    "state", "comment_fail"
            )
            return
        }
        // Logged before the request runs, so it records the attempt rather than the server's
        // answer.
        ANLS.forceClickClick("articlePage",
                "comment", "input",
                "articleID", articleId,
                "articleName", articleTitle,
                "state", "comment_success"
        )
        LogUtils.d("Comment", "comment content: $content \n socialId: $socialId parentId: $parentId")
        viewModelScope.launch {
            when (val result = model.doComment(content, articleId, parentId = parentId, rootId = rootId)) {
                is Result.Success -> {
                    // parentId is paired with the response so observers can tell a reply (non-null
                    // parent) from a top-level comment.
                    sentCommentData.value = Pair(parentId, result.data)
                }

                is Result.Error -> {
                    // For 5503 and 5501, an AuditException cause fills both errorAuditEvent and
                    // errorData; any other cause reports only the exception message.
                    if (result.exception.errorCode == 5503 || result.exception.errorCode == 5501) {
                        val exception = result.exception.cause
                        if (exception is AuditException) {
                            val word =
                                    exception.errorAudit?.auditWords()?.firstOrNull() ?: ""
                            errorAuditEvent.value = word
                            errorData.value = Pair(0, exception.errorMsg)
                        } else {
                            errorData.value = Pair(0, result.exception.message)
                        }
                    } else {
                        LogUtils.e(
                                "send comment:",
                                result.exception.localizedMessage
                        )
                        // All other error codes use the server's response message.
                        errorData.value = Pair(0, result.exception.responseMessage)
                    }
                }
            }
        }
    }

    /**
     * Loads the next page of replies for one parent comment, keeping its own page counter, total
     * and cursor.
     */
    fun getMoreReplies(commentId: String, socialId: String, lastCommentId: String? = null, initial: Boolean = false) {
        // Restarts this parent's paging and empties its totalReplies in allComments before
        // fetching.
        if (initial) {
            curRePage[commentId] = 1
            totalRePage[commentId] = 1
            lastIdMap.remove(commentId)
            allComments.firstOrNull { it.commentId == commentId }?.totalReplies?.clear()
        }
        // Past the last page no request is made. Example: curRePage 3 and totalRePage 2 emit an
        // empty list flagged as finished.
        if ((curRePage[commentId] ?: 1) > (totalRePage[commentId] ?: 1)) {
            moreCommentData.value = MoreCommentData(commentId, listOf(), true)
            return
        }
        viewModelScope.launch {
            val result =
                    model.commentDetail(
                        commentId,
                        socialId,
                        lastIdMap[commentId]
                    )
            when (result) {
                is Result.Success -> {
                    val fetchList = result.data.list
                    // Only entries with level 2 or 3 count as replies.
                    val levelList = fetchList.filter { it.level == 2 || it.level == 3 }
                    // Skip replies already attached to the parent comment
                    val filterList = levelList.filter {
                        // Existing replies are matched by replayId() against each fetched entry's
                        // commentId.
                        allComments.firstOrNull { it.commentId == commentId }?.totalReplies?.map { reply -> reply.replayId() }
                            ?.contains(it.commentId) != true
                    }
                    // The flag is true once the page just loaded is at least totalPages. Example:
                    // curRePage 2 with totalPages 2 gives true.
                    moreCommentData.value = MoreCommentData(commentId,
                            filterList,
                            ((curRePage[commentId] ?: 1) >= result.data.totalPages))
                    // Advanced only after emitting, so the flag above compares the page that was
                    // just fetched.
                    curRePage[commentId] = (curRePage[commentId] ?: 1) + 1
                    totalRePage[commentId] = result.data.totalPages
                    // A blank cursor from the server removes this parent's entry, so the next
                    // request sends a null cursor.
                    if (result.data.lastCommentId.isNotBlank()) {
                        lastIdMap[commentId] = result.data.lastCommentId
                    } else {
                        lastIdMap.remove(commentId)
                    }
                }

                is Result.Error -> {
                    errorData.value = Pair(0, result.exception.responseMessage)
                }
            }
        }
    }

    /**
     * Sends the inverted like state for the comment id; pos and subPos are passed back so
     * observers can update the matching row.
     */
    fun like(
            id: String,
            isLiked: Boolean,
            pos: Int,
            subPos: Int? = null,
            parentId: String? = null
    ) {
        if (userManager.isAuthedFully().not()) {
            errorData.value = Pair(3, "please login")
            return
        }
        viewModelScope.launch {
            when (val likeResult = model.likeComment(id, !isLiked, articleId)) {
                is Result.Success -> {
                    // Emits the result and then null, so an observer that subscribes later does
                    // not receive an old like result again.
                    likeResultData.value = LikeResult(isLiked.not(), pos, subPos)
                    likeResultData.value = null
                }

                is Result.Error -> {
                    // Failures show a toast with the exception message and do not touch
                    // likeResultData.
                    likeResult.exception.printStackTrace()
                    NowToastUtils.show(likeResult.exception.message)
                    LogUtils.e("comment", likeResult.exception.localizedMessage)
                }
            }
        }
    }

    /**
     * Returns whether the user is fully authenticated, emitting code 3 when not, for callers that
     * must check before opening input.
     */
    fun checkLogin(): Boolean {
        if (!userManager.isAuthedFully()) {
            errorData.value = Pair(3, "请先登录")
            return false
        }
        return true
    }
}
