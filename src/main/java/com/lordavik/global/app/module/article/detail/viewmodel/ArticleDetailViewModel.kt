/*
 * Backs an article detail screen. Each public method launches a coroutine in viewModelScope, calls
 * ArticleDetailModel, and publishes the outcome to a LiveData field or to errorData, which carries
 * an integer kind code and a message. queryData fills article and seeds the like, collect and
 * count fields; the like, collect, share and social-count methods later overwrite those fields
 * from their own responses. Actions that need a user first pass checkLogin, and most of them also
 * send an ANLS click event with a state string. Reply paging is kept per comment id in three maps,
 * which queryComments and an initial getMoreReplies call reset, and reading progress is stored in
 * and read back from recordDB on the IO dispatcher.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.IColumn
import com.lordavik.global.app.module.article.detail.data.LikeResult
import com.lordavik.global.app.module.article.detail.data.MoreCommentData
import com.lordavik.global.app.module.article.detail.data.ResponseArticleDetail
import com.lordavik.global.app.module.article.detail.data.ResponseComment
import com.lordavik.global.app.module.share.model.ShareStat
import com.lordavik.global.app.module.support.db.IDBRouter
import com.lordavik.global.app.module.support.db.ResourceRecord
import com.lordavik.global.app.module.support.network.exceptions.AuditException
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.lordavik.global.app.module.trace.model.TraceModel
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.KoinComponent
import org.koin.core.inject

class ArticleDetailViewModel : ViewModel(), KoinComponent {
    /**
     * Null until queryData succeeds. Analytics payloads then fall back to an empty title, and
     * recordReadPos skips saving.
     */
    val article = MutableLiveData<ArticleMeta?>()
    val comments = MutableLiveData<List<ArticleComment>>()
    var firstCommentId: String? = null
    var firstReplyId: String? = null
    val model = ArticleDetailModel()
    private val traceModel = TraceModel()
    internal val recordDB: IDBRouter by inject()
    /**
     * The first value is a kind code: -2 when the detail load fails with error code 609, -1 for
     * other detail failures, 1 for a comment list failure, 3 when not logged in, and 0 for a
     * failed user action.
     */
    val errorData = SingleLiveEvent<Pair<Int, String>>()
    /**
     * Carries the first flagged word of an audited comment, or an empty string when the audit
     * lists none.
     */
    val errorAuditEvent = SingleLiveEvent<String>()
    val guessULike = MutableLiveData<List<ArticleMeta>>()
    /**
     * Starts empty and must be set before any query, because every request, trace, record lookup
     * and analytics payload here uses it.
     */
    var articleId: String = ""
    val userManager: IUserManager by inject()

    val likedArticle = MutableLiveData<Boolean>()
    val collectArticleData = MutableLiveData<Boolean>()
    /**
     * The second value is the new follow state: true after followAuthor succeeds, false after
     * unfollowAuthor succeeds.
     */
    val authorSubData = MutableLiveData<Pair<Int, Boolean>>() //第一个参数为position
    val colSubData = MutableLiveData<Pair<Int, Boolean>>() //第一个参数为position
    val likeNumData = MutableLiveData<Long>()
    val sharedNumData = MutableLiveData<Long>()
    val commentNumLiveData = MutableLiveData<Long>()
    /**
     * Pairs the parentId passed to sendComment (null for a top-level comment) with the comment the
     * server returned.
     */
    val sentCommentData = MutableLiveData<Pair<String?, ResponseComment>>()

    val moreCommentData = MutableLiveData<MoreCommentData>()
    /**
     * Delivers the saved read height truncated to Int, or 0 when no record exists.
     */
    val readRecordEvent = SingleLiveEvent<Int>()

    /**
     * Reply cursor per comment id, sent with the next commentDetail request and absent before the
     * first page.
     */
    val lastIdMap = hashMapOf<String, String>()
    /**
     * Next reply page number per comment id; it runs one past the last loaded page.
     */
    val curRePage = hashMapOf<String, Int>()
    /**
     * Total reply pages per comment id, as last reported by the server.
     */
    val totalRePage = hashMapOf<String, Int>()
    /**
     * Set to a result and then straight back to null by like().
     */
    val likeResultData = MutableLiveData<LikeResult>()
    /**
     * Cleared on each successful queryComments and searched by commentId in getMoreReplies to
     * cache replies already shown.
     */
    val allComments = mutableListOf<ArticleComment>()

    //get article detail
    fun queryData() {
        // On success the payload is cast to ResponseArticleDetail to read the liked and collection
        // flags, and each count falls back to 0 when article is null. The trace report runs only
        // after every field is set.
        viewModelScope.launch {
            when (val r = model.getArticleDetail(articleId)) {
                is Result.Success -> {
                    article.value = r.data
                    likedArticle.value = (r.data as ResponseArticleDetail).liked()
                    collectArticleData.value = (r.data as ResponseArticleDetail).collection()
                    commentNumLiveData.value = article.value?.commentNum() ?: 0L
                    likeNumData.value = article.value?.likeNum() ?: 0L
                    sharedNumData.value = article.value?.beSharedCount() ?: 0L
                    traceModel.reportTrace(0, articleId)
                }

                is Result.Error -> {
                    r.exception.printStackTrace()
                    // Code 609 gets its own kind (-2) so the observer can tell it apart from other
                    // load failures (-1).
                    if (r.exception.errorCode == 609) {
                        errorData.value = Pair(-2, r.exception.responseMessage)
                    } else {
                        errorData.value = Pair(-1, r.exception.responseMessage)
                    }
                }
            }
        }
    }

    /**
     * Failures are only logged, so guessULike keeps whatever value it held before.
     */
    fun guessULike() {
        viewModelScope.launch {
            when (val r = model.guessULike(articleId)) {
                is Result.Success -> {
                    guessULike.value = r.data
                }

                is Result.Error -> {
                    LogUtils.e(
                        this@ArticleDetailViewModel::class.java.name,
                        "guess u like : ${r.exception.responseMessage}"
                    )
                }
            }
        }
    }

    /**
     * Paging state is cleared synchronously, before the request, so any reply load that follows
     * starts again at page 1 with no cursor. allComments is cleared only when the new list
     * arrives.
     */
    fun queryComments() {
        curRePage.clear()
        totalRePage.clear()
        lastIdMap.clear()
        viewModelScope.launch {
            when (val r = model.articleCommentList(articleId)) {
                is Result.Success -> {
                    allComments.clear()
                    // A null list from the server is published as an empty list.
                    comments.value = r.data.list ?: listOf()
                }

                is Result.Error -> {
                    LogUtils.e("Article comment list", r.exception.localizedMessage)
                    errorData.value = Pair(1, r.exception.responseMessage)
                }
            }
        }
    }

    /**
     * When the user is not fully authed, this posts Pair(3, prompt) to errorData itself, so
     * callers only need to return on false.
     */
    fun checkLogin(): Boolean = if (userManager.isAuthedFully()) {
        true
    } else {
        errorData.value = Pair(3, "请先登录")
        false
    }

    /**
     * When the user is not logged in, only a follow-fail event is sent. Otherwise follow-success
     * is logged inside the coroutine before the request result is known. The userName field always
     * comes from the first listed author, whatever id is passed.
     */
    fun followAuthor(id: Long, pos: Int) {
        if (checkLogin().not()) {
            val userName = article.value?.authorList?.firstOrNull()?.name ?: ""
            val articleName = article.value?.title ?: ""
            ANLS.forceClickClick(
                "articlePage",
                "profile",
                "follow",
                hashMapOf(
                    "userID" to id.toString(),
                    "userName" to userName,
                    "articleID" to articleId,
                    "articleName" to articleName,
                    "state" to "follow-fail"
                )
            )
            return
        }
        viewModelScope.launch {
            val userName = article.value?.authorList?.firstOrNull()?.name ?: ""
            val articleName = article.value?.title ?: ""
            ANLS.forceClickClick(
                "articlePage",
                "profile",
                "follow",
                hashMapOf(
                    "userID" to id.toString(),
                    "userName" to userName,
                    "articleID" to articleId,
                    "articleName" to articleName,
                    "state" to "follow-success"
                )
            )
            // The Long id is sent as a string. pos is echoed back through authorSubData on success
            // only.
            when (val r = model.followAuthor(id.toString())) {
                is Result.Success -> {
                    authorSubData.value = Pair(pos, true)
                }

                is Result.Error -> {
                    errorData.value = Pair(0, r.exception.responseMessage)
                }
            }
        }
    }

    /**
     * Logs subscribe-cancel before the request and subscribe-fail again if the request fails, so a
     * failed unfollow produces both events.
     */
    fun unfollowAuthor(id: Long, pos: Int) {
        if (checkLogin().not()) {
            ANLS.forceClickClick(
                "articlePage",
                "profile",
                "follow",
                hashMapOf(
                    "userID" to id.toString(),
                    "userName" to (article.value?.authorList?.firstOrNull()?.name ?: ""),
                    "articleID" to articleId,
                    "articleName" to (article.value?.title ?: ""),
                    "state" to "subscribe-fail"
                )
            )
            return
        }
        ANLS.forceClickClick(
            "articlePage",
            "profile",
            "follow",
            hashMapOf(
                "userID" to id.toString(),
                "userName" to (article.value?.authorList?.firstOrNull()?.name ?: ""),
                "articleID" to articleId,
                "articleName" to (article.value?.title ?: ""),
                "state" to "subscribe-cancel"
            )
        )
        viewModelScope.launch {
            when (val r = model.unFollowAuthor(id.toString())) {
                is Result.Success -> {
                    authorSubData.value = Pair(pos, false)
                }

                is Result.Error -> {
                    errorData.value = Pair(0, r.exception.responseMessage)
                    ANLS.forceClickClick(
                        "articlePage",
                        "profile",
                        "follow",
                        hashMapOf(
                            "userID" to id.toString(),
                            "userName" to (article.value?.authorList?.firstOrNull()?.name ?: ""),
                            "articleID" to articleId,
                            "articleName" to (article.value?.title ?: ""),
                            "state" to "subscribe-fail"
                        )
                    )
                }
            }
        }
    }


    /**
     * id and the constant 0 go to model.subscribe. column only supplies the analytics fields, and
     * pos is echoed back through colSubData on success.
     */
    fun subscribeColumn(id: String, pos: Int, column: IColumn) {
        if (checkLogin().not()) {
            ANLS.forceClickClick(
                "articlePage",
                "column",
                "subscribe",
                hashMapOf(
                    "columnID" to column.ID(),
                    "articleID" to articleId,
                    "articleName" to (article.value?.title ?: ""),
                    "columnName" to column.name,
                    "state" to "subscribe-fail"
                )
            )
            return
        }
        ANLS.forceClickClick(
            "articlePage",
            "column",
            "subscribe",
            hashMapOf(
                "columnID" to column.ID(),
                "articleID" to articleId,
                "articleName" to (article.value?.title ?: ""),
                "columnName" to column.name,
                "state" to "subscribe-success"
            )
        )
        viewModelScope.launch {
            when (val r = model.subscribe(id, 0)) {
                is Result.Success -> {
                    colSubData.value = Pair(pos, true)
                }

                is Result.Error -> {
                    errorData.value = Pair(0, r.exception.responseMessage)
                }
            }
        }
    }

    //get number of like, share or comment
    fun updateSocialData(type: String) {
        viewModelScope.launch {
            when (val r = model.articleSocialData(articleId, type)) {
                is Result.Success -> {
                    val count = r.data.list.firstOrNull()?.count ?: 0L
                    when (type) {
                        "like" -> likeNumData.value = count
                        "share" -> sharedNumData.value = count
                        "comment" -> commentNumLiveData.value = count
                    }
                }

                is Result.Error -> {
                    LogUtils.e("ArticleDetail", r.exception.responseMessage)
                }
            }
        }
    }

    /**
     * The number returned by the server replaces the share count. Failures are ignored and leave
     * the count unchanged.
     */
    fun articleShareInc(shareStat: ShareStat) {
        viewModelScope.launch {
            when (val r = model.shareInc(shareStat)) {
                is Result.Success -> {
                    sharedNumData.value = r.data.toLong()
                }

                is Result.Error -> {}
            }
        }
    }

    /**
     * Mirrors subscribeColumn with model.unsubscribe, logging subscribe-cancel up front and
     * posting (pos, false) on success.
     */
    fun unsubscribeColumn(id: String, pos: Int, column: IColumn) {
        if (checkLogin().not()) {
            ANLS.forceClickClick(
                "articlePage",
                "column",
                "subscribe",
                hashMapOf(
                    "columnID" to column.ID(),
                    "articleID" to articleId,
                    "articleName" to (article.value?.title ?: ""),
                    "columnName" to column.name,
                    "state" to "subscribe-fail"
                )
            )
            return
        }
        ANLS.forceClickClick(
            "articlePage",
            "column",
            "subscribe",
            hashMapOf(
                "columnID" to column.ID(),
                "articleID" to articleId,
                "articleName" to (article.value?.title ?: ""),
                "columnName" to column.name,
                "state" to "subscribe-cancel"
            )
        )
        viewModelScope.launch {
            when (val r = model.unsubscribe(id, 0)) {
                is Result.Success -> {
                    colSubData.value = Pair(pos, false)
                }

                is Result.Error -> {
                    errorData.value = Pair(0, r.exception.responseMessage)
                }
            }
        }
    }

    /**
     * Toggles on the current likedArticle value. Null counts as not liked, so a tap before
     * queryData succeeds sends a like.
     */
    fun likeArticle() {
        if (checkLogin().not()) {
            ANLS.forceClickClick(
                "articlePage",
                "bottomPanel",
                "like",
                hashMapOf(
                    "articleID" to articleId,
                    "articleName" to (article.value?.title ?: ""),
                    "state" to "like-fail"
                )
            )
            return
        }
        viewModelScope.launch {
            val liked = likedArticle.value == true
            val r = if (liked) {
                ANLS.forceClickClick(
                    "articlePage",
                    "bottomPanel",
                    "like",
                    hashMapOf(
                        "articleID" to articleId,
                        "articleName" to (article.value?.title ?: ""),
                        "state" to "like-cancel"
                    )
                )
                model.unlikeArticle(articleId)
            } else {
                ANLS.forceClickClick(
                    "articlePage",
                    "bottomPanel",
                    "like",
                    hashMapOf(
                        "articleID" to articleId,
                        "articleName" to (article.value?.title ?: ""),
                        "state" to "like-success"
                    )
                )
                model.likeArticle(articleId)
            }
            when (r) {
                is Result.Success -> {
                    // Both the flag and the count come from the server response rather than from a
                    // local toggle, so they stay consistent with the server.
                    likedArticle.value = r.data.like
                    likeNumData.value = r.data.numLike
                }

                is Result.Error -> {
                    errorData.value = Pair(0, r.exception.responseMessage)
                }
            }

        }
    }

    /**
     * Toggles on collectArticleData, where null counts as not collected. The request always uses
     * articleId, and the flag flips and the toast shows only after the server confirms.
     */
    fun collectArticle(id: String) {
        if (checkLogin().not()) {
            ANLS.forceClickClick(
                "articlePage",
                "bottomPanel",
                "collection",
                hashMapOf(
                    "articleID" to articleId,
                    "articleName" to (article.value?.title ?: ""),
                    "state" to "collect-fail"
                )
            )
            return
        }
        viewModelScope.launch {
            val isCollected = collectArticleData.value == true
            if (isCollected) {
                ANLS.forceClickClick(
                    "articlePage",
                    "bottomPanel", "collection",
                    hashMapOf(
                        "articleID" to articleId,
                        "articleName" to (article.value?.title ?: ""),
                        "state" to "collect-cancel"
                    )
                )
                when (val r = model.uncollectArticle(articleId)) {
                    is Result.Success -> {
                        collectArticleData.value = false
                        NowToastUtils.show("已取消收藏")
                    }

                    is Result.Error -> {
                        errorData.value = Pair(0, r.exception.responseMessage)
                    }
                }
            } else {
                ANLS.forceClickClick(
                    "articlePage",
                    "bottomPanel", "collection",
                    hashMapOf(
                        "articleID" to articleId,
                        "articleName" to (article.value?.title ?: ""),
                        "state" to "collect-success"
                    )
                )
                when (val r = model.collectArticle(articleId)) {
                    is Result.Success -> {
                        collectArticleData.value = true
                        NowToastUtils.show("收藏成功")
                    }

                    is Result.Error -> {
                        errorData.value = Pair(0, r.exception.responseMessage)
                    }
                }
            }
        }
    }

    /**
     * The input event is sent before the login check, so it fires even for logged-out users.
     */
    fun sendComment(content: String, socialId: String? = null, parentId: String? = null, rootId: String? = null) {
        ANLS.forceClickClick(
            "articlePage",
            "commentInput",
            "input",
            *arrayOf("articleID", articleId, "articleName", article.value?.title ?: "")
        )
        if (checkLogin().not()) {
            return
        }
        viewModelScope.launch {
            // socialId defaults to the article. rootId falls back to parentId, so a reply to
            // top-level comment "c1" with no rootId sends "c1" as both parent and root.
            val sid = socialId ?: articleId
            when (val r = model.doComment(content, sid, 0, parentId, rootId ?: parentId)) {
                is Result.Success -> {
                    sentCommentData.value = Pair(parentId, r.data)
                }

                is Result.Error -> {
                    val errorCode = r.exception.errorCode
                    // Codes 5503 and 5501 are handled as audit rejections and return early.
                    // Without an AuditException cause, a generic edit-your-input prompt is shown
                    // instead of the server message.
                    if (errorCode == 5503 || errorCode == 5501) {
                        // 审核未通过：提示敏感词
                        val auditException = r.exception.cause as? AuditException
                        if (auditException != null) {
                            errorAuditEvent.value =
                                auditException.errorAudit?.auditWords()?.firstOrNull() ?: ""
                            errorData.value = Pair(0, auditException.errorMsg)
                            return@launch
                        }
                        errorData.value = Pair(0, "请修改输入内容")
                        return@launch
                    }
                    LogUtils.e("send comment:", r.exception.localizedMessage)
                    errorData.value = Pair(0, r.exception.responseMessage)
                }
            }
        }
    }

    /**
     * With initial true, paging for this comment restarts at page 1 of 1, its cursor is dropped
     * and its cached replies are cleared.
     */
    fun getMoreReplies(commentId: String, socialId: String, lastCommentId: String? = null, initial: Boolean = false) {
        if (initial) {
            curRePage[commentId] = 1
            totalRePage[commentId] = 1
            lastIdMap.remove(commentId)
            val targetComment = allComments.firstOrNull { it.commentId() == commentId }
            targetComment?.totalReples?.clear()
        }
        val curr = curRePage[commentId] ?: 1
        val total = totalRePage[commentId] ?: 1
        // Once the last page has loaded, curRePage is past totalRePage, so an empty, final result
        // is published without a request. For example, with totalPages 2, the first load leaves
        // 2/2 and the second leaves 3/2, so a third call short-circuits here.
        if (curr > total) {
            moreCommentData.value = MoreCommentData(commentId, listOf(), true)
            return
        }
        viewModelScope.launch {
            // lastIdMap supplies the cursor; it is null on the first page or after the server sent
            // a blank cursor.
            when (val r = model.commentDetail(commentId, socialId, lastIdMap[commentId])) {
                is Result.Success -> {
                    // 只保留二、三级评论，去掉已有的回复
                    val targetComment = allComments.firstOrNull { it.commentId() == commentId }
                    // When allComments has no entry for commentId, nothing is treated as a
                    // duplicate and nothing is cached below.
                    val newComments = r.data.list.filter { it.level == 2 || it.level == 3 }.filter { c ->
                        !(targetComment?.totalReples?.map { it.replayId() }?.contains(c.commentId) ?: false)
                    }
                    // Taken before they are cached, so the new replies are exactly those cached here.
                    targetComment?.totalReples?.addAll(newComments)
                    // Evaluated before the counter increments below. For example, a curRePage of 1
                    // and totalPages of 1 mark this page as the last one.
                    val isLastPage = (curRePage[commentId] ?: 1) >= r.data.totalPages
                    moreCommentData.value = MoreCommentData(commentId, newComments, isLastPage)
                    // 当前页数修改
                    curRePage[commentId] = (curRePage[commentId] ?: 1) + 1
                    // The total is refreshed on every page, so a server-side change in page count
                    // takes effect on the next call.
                    totalRePage[commentId] = r.data.totalPages
                    // 记录lastid
                    if (r.data.lastCommentId.isNotBlank()) {
                        lastIdMap[commentId] = r.data.lastCommentId
                    } else {
                        lastIdMap.remove(commentId)
                    }
                }

                is Result.Error -> {
                    errorData.value = Pair(0, r.exception.responseMessage)
                }
            }
        }
    }

    /**
     * isLiked is the current state, and the request and result carry its inverse. pos and subPos
     * are echoed back so the observer can find the row. No analytics event is sent here.
     */
    fun like(id: String, isLiked: Boolean, pos: Int, subPos: Int? = null, parentId: String? = null) {
        if (checkLogin().not()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val r = model.likeComment(id, !isLiked, articleId)
            // LiveData 只能在主线程 setValue
            withContext(Dispatchers.Main) {
                when (r) {
                    is Result.Success -> {
                        // setValue notifies active observers synchronously, so they see the result
                        // before the reset to null. Observers must therefore accept null, and a
                        // later subscriber will not receive a stale result.
                        likeResultData.value = LikeResult(!isLiked, pos, subPos)
                        likeResultData.value = null
                    }

                    is Result.Error -> {
                        r.exception.printStackTrace()
                        errorData.value = Pair(0, r.exception.responseMessage)
                        LogUtils.e("comment", r.exception.localizedMessage)
                    }
                }
            }
        }
    }


    /**
     * Does nothing when article is null. Otherwise it updates the stored record for articleId, or
     * builds a new one from the article.
     */
    fun recordReadPos(height: Int, readRate: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val a = article.value ?: return@launch
            val record = recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()
                ?: ResourceRecord.FromArticle(a)
            record.completionRate = readRate.toString()
            // A readRate of 10_000 or more stores height 0, so getLastReadPos later reports 0 for
            // that article; below that the given height is kept.
            record.readHeight = if (readRate >= 10_000) 0.0 else height.toDouble()
            recordDB.resourceRecordDAO().insertOrUpdate(record)
        }
    }

    /**
     * Runs on the IO dispatcher, so the result goes out through postValue; a missing record or
     * height yields 0.
     */
    fun getLastReadPos() {
        viewModelScope.launch(Dispatchers.IO) {
            val record = recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()
            readRecordEvent.postValue(record?.readHeight?.toInt() ?: 0)
        }
    }
}
