/*
 * Backs an audio or video detail screen. It loads an article through ArticleDetailModel, splits
 * the response into LiveData fields the screen observes, and turns user actions (comment, follow,
 * subscribe, like, collect, share) into model calls. Each call's Result either updates those
 * fields or posts a coded message to errorData. Most actions pass checkLogin first and send an
 * ANLS click event whose page name and state depend on the article's type and the outcome.
 * queryData should run first, since guessULike, the tracking getters, the column methods and the
 * like and collect toggles read state it fills; read positions live in a local record table
 * reached through IDBRouter on the IO dispatcher.
 */
package com.lordavik.global.app.module.video.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.IColumn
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * @Description 音视频详情页VM
 */
class VideoContentVM : ViewModel(), KoinComponent {

    var firstCommentId: String? = null
    /**
     * Source of every network call in this class; each call returns a Result that is either
     * Success or Error, and every method here branches on those two cases.
     */
    val model = ArticleDetailModel()
    private val traceModel = TraceModel()
    val userManager: IUserManager by inject()
    /**
     * Injected by Koin on first access; supplies the resource-record DAO that the read-position
     * methods use.
     */
    protected val recordDB: IDBRouter by inject()

    /**
     * Must be set before queryData, guessULike or the read-position methods, which all key their
     * requests or lookups on it.
     */
    var articleId: String = ""
    /**
     * Filled only by a successful queryData; until then the tracking getters fall back to the
     * audio names and event titles fall back to an empty string.
     */
    val article = MutableLiveData<ArticleMeta>()
    val guessULike = MutableLiveData<List<ArticleMeta>>()

    /**
     * Carries the first audit word from a rejected comment, or an empty string when the audit
     * gives none.
     */
    val errorAuditEvent = SingleLiveEvent<String>()

    //作者关注变化
    val authorSubData = MutableLiveData<Pair<Int, Boolean>>()

    //专栏关注变化
    val colSubData = MutableLiveData<Pair<Int, Boolean>>()

    //文章点赞变更
    val likedArticle = MutableLiveData<Boolean>()

    //文章收藏变更
    val collectArticleData = MutableLiveData<Boolean>()

    //文章点赞数变更
    val likeNumData = MutableLiveData<Long>()

    //文章分享转发
    val sharedNumData = MutableLiveData<Long>()

    //更新评论数
    val commentNumLiveData = MutableLiveData<Long>()

    //评论发送结果
    val sentCommentData = SingleLiveEvent<Pair<String?, ResponseComment>>()

    //记录数据，阅读断点
    val readRecordEvent = SingleLiveEvent<Long>()

    /**
     * First value is a code chosen by the caller: -2 or -1 from queryData, 0 for a failed action,
     * 3 for the login prompt. Second is the message to show, which may be null.
     */
    val errorData = SingleLiveEvent<Pair<Int, String?>>()

    /**
     * Copy of the loaded article's columns; subscribeColumn and unsubscribeColumn index into it by
     * the position the screen uses, and colSubData echoes that position back.
     */
    val columns = mutableListOf<IColumn>()

    fun queryData() {
        viewModelScope.launch {
            when (val response = model.getArticleDetail(articleId)) {
                is Result.Success -> {
                    // Cleared before refilling so that a repeated query does not append the same
                    // columns twice.
                    columns.clear()
                    response.data.let { data ->
                        columns.addAll(data.columns)
                    }
                    // Set before the derived fields below, because the three counts are read back
                    // from article.value.
                    article.value = response.data

                    likedArticle.value = response.data.liked()
                    collectArticleData.value = response.data.collection()
                    // Only the first author's follow state is published, always at position 0;
                    // with no authors it reads as not followed.
                    val subscription = response.data.authors.firstOrNull()?.hasSubscribe ?: false
                    authorSubData.value = Pair(0, subscription)
                    commentNumLiveData.value = article.value?.commentNum() ?: 0
                    likeNumData.value = article.value?.likeNum() ?: 0
                    sharedNumData.value = article.value?.beSharedCount() ?: 0
                    // A trace is reported only after a successful load.
                    traceModel.reportTrace(0, articleId)
                }
                is Result.Error -> {
                    response.exception.printStackTrace()
                    // Code 609 maps to -2 and every other code to -1, so the screen can tell the
                    // two cases apart; for example code 500 yields Pair(-1, message).
                    if (response.exception.errorCode == 609) {
                        errorData.value = Pair(-2, response.exception.responseMessage)
                    } else {
                        errorData.value = Pair(-1, response.exception.responseMessage)
                    }
                }
            }
        }
    }

    /**
     * When socialId is null the comment targets articleId, and when rootId is null it falls back
     * to parentId, so a reply that passes only parentId also uses it as root. The click event is
     * sent before the login check.
     */
    fun sendComment(content: String, socialId: String? = null, parentId: String? = null, rootId: String? = null) {
        ANLS.forceClickClick(
            trackPageName, "commentInput", "input", *arrayOf(
                trackMediaId, articleId, trackMediaName, article.value?.title ?: ""
            )
        )
        checkLogin()
        viewModelScope.launch {
            when (
                val it = model.doComment(
                    content, socialId
                        ?: articleId, 0, parentId, rootId ?: parentId
                )
            ) {
                is Result.Success -> {
                    // parentId is returned with the server's comment so the screen can place it
                    // under that parent, or at top level when it is null.
                    sentCommentData.value = Pair(parentId, it.data)
                }
                is Result.Error -> {
                    // Codes 5503 and 5501 are handled as content rejections: an AuditException
                    // cause supplies its first audit word and its message, and any other cause
                    // gets a generic prompt asking the user to change the input.
                    if (it.exception.errorCode == 5503 || it.exception.errorCode == 5501) {
                        when (val exception = it.exception.cause) {
                            is AuditException -> {
                                val auditWord = exception.errorAudit?.auditWords()?.firstOrNull() ?: ""
                                errorAuditEvent.value = auditWord
                                errorData.value = Pair(0, exception.errorMsg)
                            }
                            else -> {
                                errorData.value = Pair(0, "请修改输入内容")
                            }
                        }
                    } else {
                        LogUtils.e("send comment:", it.exception.localizedMessage)
                        errorData.value = Pair(0, it.exception.responseMessage)
                    }
                }
            }
        }
    }

    /**
     * 检查登录
     */
    fun checkLogin(): Boolean {
        // Returns false and posts code 3 with a login prompt when the user is not fully
        // authenticated; callers that stop on false send a fail-state event first.
        return if (userManager.isAuthedFully()) {
            true
        } else {
            errorData.value = Pair(3, "请先登录")
            false
        }
    }

    fun guessULike() {
        viewModelScope.launch {
            // Without a loaded article the request uses ArticleType.COMMON; failures are only
            // logged, so guessULike keeps its previous value.
            when (val response = model.guessULike(articleId, article.value?.articleType() ?: ArticleType.COMMON)) {
                is Result.Success -> {
                    guessULike.value = response.data
                }
                is Result.Error -> {
                    LogUtils.e(
                        this@VideoContentVM.javaClass.name,
                        "guess u like : ${response.exception.responseMessage}"
                    )
                }
            }
        }
    }

    fun followAuthor(id: Long, pos: Int) {
        // When not logged in only a follow-fail event is sent and no request is made.
        if (!checkLogin()) {
            ANLS.forceClickClick(
                trackPageName, "profile", "follow", hashMapOf(
                    "userID" to id.toString(),
                    "userName" to (article.value?.authorList?.firstOrNull()?.name ?: ""),
                    trackMediaId to articleId,
                    trackMediaName to (article.value?.title ?: ""),
                    "state" to "follow-fail"
                )
            )
            return
        }
        viewModelScope.launch {
            // The success-state event is sent inside the coroutine ahead of the request, so it
            // does not depend on the response.
            ANLS.forceClickClick(
                trackPageName, "profile", "follow", hashMapOf(
                    "userID" to id.toString(),
                    "userName" to (article.value?.authorList?.firstOrNull()?.name ?: ""),
                    trackMediaId to articleId,
                    trackMediaName to (article.value?.title ?: ""),
                    "state" to "follow-success"
                )
            )
            when (val response = model.followAuthor(id.toString())) {
                is Result.Success -> {
                    // pos is the author's position supplied by the caller, so the screen can
                    // update just that entry.
                    authorSubData.value = Pair(pos, true)
                }
                is Result.Error -> {
                    errorData.value = Pair(0, response.exception.responseMessage)
                }
            }
        }
    }

    fun unfollowAuthor(id: Long, pos: Int) {
        if (!checkLogin()) {
            ANLS.forceClickClick(
                trackPageName, "profile", "follow", hashMapOf(
                    "userID" to id.toString(),
                    "userName" to (article.value?.authorList?.firstOrNull()?.name ?: ""),
                    trackMediaId to articleId,
                    trackMediaName to (article.value?.title ?: ""),
                    "state" to "subscribe-fail"
                )
            )
            return
        }
        // Unlike followAuthor, the cancel event here is sent outside the coroutine, before the
        // request is launched.
        ANLS.forceClickClick(
            trackPageName, "profile", "follow", hashMapOf(
                "userID" to id.toString(),
                "userName" to (article.value?.authorList?.firstOrNull()?.name ?: ""),
                trackMediaId to articleId,
                trackMediaName to (article.value?.title ?: ""),
                "state" to "subscribe-cancel"
            )
        )
        viewModelScope.launch {
            when (val response = model.unFollowAuthor(id.toString())) {
                is Result.Success -> {
                    authorSubData.value = Pair(pos, false)
                }
                is Result.Error -> {
                    errorData.value = Pair(0, response.exception.responseMessage)
                }
            }
        }
    }

    /**
     * Any type other than VIDEO, including no article loaded yet, maps to the audio name;
     * trackMediaType and trackMediaMod follow the same rule.
     */
    val trackPageName: String
        get() {
            return if (article.value?.articleType() == ArticleType.VIDEO) {
                "videoPage"
            } else {
                "audioPage"
            }
        }

    val trackMediaType: String
        get() {
            return if (article.value?.articleType() == ArticleType.VIDEO) {
                "video"
            } else {
                "audio"
            }
        }

    val trackMediaMod: String
        get() {
            return if (article.value?.articleType() == ArticleType.VIDEO) {
                "relatedVideo"
            } else {
                "relatedAudio"
            }
        }

    /**
     * Fixed key used in the event maps and in the comment event's argument list.
     */
    val trackMediaId: String
        get() {
            return "articleID"
        }

    val trackMediaName: String
        get() {
            return "articleName"
        }

    /**
     * Positions outside columns return at once without a request or event; for example pos 3 with
     * 3 columns is rejected. The column is read before the login check, so fail events also carry
     * its ID and name.
     */
    fun subscribeColumn(pos: Int) {
        val size = columns.size
        if (pos < 0 || size <= pos) {
            return
        }
        val column = columns[pos]
        if (!checkLogin()) {
            ANLS.forceClickClick(
                trackPageName, "column", "subscribe", hashMapOf(
                    "columnID" to column.ID(),
                    trackMediaId to articleId,
                    trackMediaName to (article.value?.title ?: ""),
                    "columnName" to column.name,
                    "state" to "subscribe-fail"
                )
            )
            return
        }
        ANLS.forceClickClick(
            trackPageName, "column", "subscribe", hashMapOf(
                "columnID" to column.ID(),
                trackMediaId to articleId,
                trackMediaName to (article.value?.title ?: ""),
                "columnName" to column.name,
                "state" to "subscribe-success"
            )
        )

        viewModelScope.launch {
            // On success colSubData carries the same pos the caller passed, with true.
            when (val response = model.subscribe(column.ID(), 0)) {
                is Result.Success -> {
                    colSubData.value = Pair(pos, true)
                }
                is Result.Error -> {
                    errorData.value = Pair(0, response.exception.responseMessage)
                }
            }
        }
    }

    fun unsubscribeColumn(pos: Int) {
        val size = columns.size
        // Same bounds rule as subscribeColumn, but an out-of-range position is also logged.
        if (pos < 0 || size <= pos) {
            LogUtils.e("MediaContent", "column index is no in list")
            return
        }
        val column = columns[pos]
        if (!checkLogin()) {
            ANLS.forceClickClick(
                trackPageName, "column", "subscribe", hashMapOf(
                    "columnID" to column.ID(),
                    trackMediaId to articleId,
                    trackMediaName to (article.value?.title ?: ""),
                    "columnName" to column.name,
                    "state" to "subscribe-fail"
                )
            )
            return
        }
        ANLS.forceClickClick(
            trackPageName, "column", "subscribe", hashMapOf(
                "columnID" to column.ID(),
                trackMediaId to articleId,
                trackMediaName to (article.value?.title ?: ""),
                "columnName" to column.name,
                "state" to "subscribe-cancel"
            )
        )
        viewModelScope.launch {
            when (val response = model.unsubscribe(column.ID(), 0)) {
                is Result.Success -> {
                    colSubData.value = Pair(pos, false)
                }
                is Result.Error -> {
                    errorData.value = Pair(0, response.exception.responseMessage)
                }
            }
        }
    }

    fun likeArticle() {
        if (!checkLogin()) {
            ANLS.forceClickClick(
                trackPageName, "bottomPanel", "like", hashMapOf(
                    trackMediaId to articleId,
                    trackMediaName to (article.value?.title ?: ""),
                    "state" to "like-fail"
                )
            )
            return
        }
        viewModelScope.launch {
            when (
                val response = if (likedArticle.value == true) {
                    ANLS.forceClickClick(
                        trackPageName, "bottomPanel", "like", hashMapOf(
                            trackMediaId to articleId,
                            trackMediaName to (article.value?.title ?: ""),
                            "state" to "like-cancel"
                        )
                    )
                    model.unlikeArticle(articleId)
                } else {
                    ANLS.forceClickClick(
                        trackPageName, "bottomPanel", "like", hashMapOf(
                            trackMediaId to articleId,
                            trackMediaName to (article.value?.title ?: ""),
                            "state" to "like-success"
                        )
                    )
                    model.likeArticle(articleId)
                }
            ) {
                is Result.Success -> {
                    // Both the liked state and the count come from the server response instead of
                    // being flipped locally.
                    likedArticle.value = response.data.like
                    likeNumData.value = response.data.numLike
                }
                is Result.Error -> {
                    errorData.value = Pair(0, response.exception.responseMessage)
                }
            }
        }
    }

    fun collectArticle(id: String) {
        if (!checkLogin()) {
            ANLS.forceClickClick(
                trackPageName, "bottomPanel", "collection", hashMapOf(
                    trackMediaId to articleId,
                    trackMediaName to (article.value?.title ?: ""),
                    "state" to "collect-fail"
                )
            )
            return
        }
        viewModelScope.launch {
            // Same toggle rule as likeArticle, but on success the new state is set locally and a
            // toast confirms it.
            if (collectArticleData.value == true) {
                ANLS.forceClickClick(
                    trackPageName, "bottomPanel", "collection", hashMapOf(
                        "articleID" to articleId,
                        "articleName" to (article.value?.title ?: ""),
                        "state" to "collect-cancel"
                    )
                )
                when (val response = model.uncollectArticle(articleId)) {
                    is Result.Success -> {
                        collectArticleData.value = false
                        NowToastUtils.show("已取消收藏")
                    }
                    is Result.Error -> {
                        errorData.value = Pair(0, response.exception.responseMessage)
                    }
                }
            } else {
                ANLS.forceClickClick(
                    trackPageName, "bottomPanel", "collection", hashMapOf(
                        trackMediaId to articleId,
                        trackMediaName to (article.value?.title ?: ""),
                        "state" to "collect-success"
                    )
                )
                when (val response = model.collectArticle(articleId)) {
                    is Result.Success -> {
                        collectArticleData.value = true
                        NowToastUtils.show("收藏成功")
                    }
                    is Result.Error -> {
                        errorData.value = Pair(0, response.exception.responseMessage)
                    }
                }
            }
        }
    }

    /**
     * The id parameter is not used; the request is built from shareStat alone.
     */
    fun articleShareInc(shareStat: ShareStat) {
        viewModelScope.launch {
            when (val response = model.shareInc(shareStat)) {
                is Result.Success -> {
                    // The server's returned share count replaces the local value; errors are
                    // ignored and the count stays unchanged.
                    sharedNumData.value = response.data.toLong()
                }
                is Result.Error -> {
                }
            }
        }
    }

    fun recordReadPos(readRate: Long) {
        // Runs on the IO dispatcher and does nothing when no article is loaded.
        viewModelScope.launch(Dispatchers.IO) {
            article.value?.let {
                // Reuses the stored record for articleId, or builds one from the loaded article
                // when none exists, then writes readRate as currentTime and "0" as completionRate
                // before saving.
                val record = recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()
                    ?: ResourceRecord.FromArticle(it)
                record.apply {
                    completionRate = "0"
                    currentTime = readRate.toString()
                }.let {
                    recordDB.resourceRecordDAO().insertOrUpdate(it)
                }
            }
        }
    }

    suspend fun getLastReadPosAsync(): Long {
        // Returns 0 when no record exists or currentTime is missing or not a number; for example a
        // stored "abc" gives 0.
        return recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()?.currentTime?.toLongOrNull() ?: 0
    }

    fun getLastReadPos() {
        viewModelScope.launch(Dispatchers.IO) {
            // The lookup runs on IO; a position is posted only when it parses and is above 0, so a
            // stored "0" posts nothing.
            recordDB.resourceRecordDAO().findByID(articleId).firstOrNull()?.apply {
                currentTime?.toLongOrNull()?.let {
                    LogUtils.v("MediaVM", "Media readRate:${this}")
                    if (it > 0) {
                        // The event is set from a coroutine launched back on viewModelScope, whose
                        // default dispatcher is the main thread, instead of from the IO coroutine.
                        viewModelScope.launch {
                            readRecordEvent.value = it
                        }
                    }
                }
            }
        }
    }
}
