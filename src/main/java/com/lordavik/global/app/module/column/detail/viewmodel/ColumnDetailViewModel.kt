/*
 * ViewModel for a column detail screen that pages through the column's articles and authors, and
 * handles following authors and subscribing to the column, publishing every result through
 * LiveData. loadMore and refresh fetch article pages; a first-page response also publishes the
 * column header and subscription state and starts the author paging. Page counters are shared
 * mutable state that advance only on success. columnId must be set before any call, and failures
 * reach loadError tagged with a numeric code.
 */
package com.lordavik.global.app.module.column.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.IColumn
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.launch

import org.koin.core.KoinComponent
import org.koin.core.inject

class ColumnDetailViewModel : ViewModel(), KoinComponent {

    /**
     * Must be assigned before any request; it is parsed with toInt on each call, so a non-numeric
     * id throws.
     */
    lateinit var columnId: String
    var timestamp = 0L
    private val model = ArticleDetailModel()

    /**
     * curPage is the next article page to request; totalPage is replaced by each successful
     * response.
     */
    var curPage = 1
    var totalPage = 1L
    var authorPage = 1
    var authorTotalPage = 1
    var pageSize = 10

    /**
     * The first value is a code: -1 for load failure, 2 for follow failure, 3 for not logged in, 4
     * for subscribe failure.
     */
    val loadError = SingleLiveEvent<Pair<Int, String>>()
    val columnInfo = MutableLiveData<IColumn>()
    val latestArticles = MutableLiveData<List<IColumnDetailItem>>()
    val moreArticles = MutableLiveData<List<IColumnDetailItem>>()
    /**
     * Holds the page number from the response and its authors; a page of -1 means no pages remain.
     */
    val authorsData = MutableLiveData<Pair<Int, List<IAuthor>>>()
    /**
     * Holds the list position and the follow state after a successful follow or unfollow.
     */
    val authorsSubData = MutableLiveData<Pair<Int, Boolean>>()
    val subscribeData = MutableLiveData<Boolean>()

    val userManager: IUserManager by inject()

    fun loadMore() {
        if (curPage > totalPage) {
            moreArticles.value = emptyList()
        }
        viewModelScope.launch {
            when (val result = model.getColumnDetail(columnId.toInt(), curPage, pageSize)) {
                is Result.Success -> {
                    // Only a page-1 response refreshes the header and starts author loading;
                    // getAuthors keeps its own counter, which refresh does not reset.
                    if (result.data.page == 1) {
                        columnInfo.value = result.data
                        subscribeData.value = result.data.hasSubscribe
                        getAuthors()
                    }
                    moreArticles.value = result.data.list
                    totalPage = result.data.totalPages
                    // Advancing only on success means a failed request retries the same page next
                    // time.
                    curPage++
                }
                is Result.Error -> {
                    loadError.value = Pair(-1, result.exception.responseMessage)
                }
            }
        }
    }

    fun freshColumnInfo() {
        viewModelScope.launch {
            // Requests page 1 only to read column info and subscription state; the articles are
            // ignored and curPage is untouched.
            when (val result = model.getColumnDetail(columnId.toInt(), 1, pageSize)) {
                is Result.Success -> {
                    if (result.data.page == 1) {
                        columnInfo.value = result.data
                        subscribeData.value = result.data.hasSubscribe
                    }
                }
                is Result.Error -> {
                    loadError.value = Pair(-1, result.exception.responseMessage)
                }
            }
        }
    }

    fun refresh() {
        // Resetting first makes the response carry page 1, so the header and subscription state
        // are published again.
        curPage = 1
        loadMore()
    }

    fun getAuthors() {
        // For example, with authorTotalPage 2 and two successful loads, authorPage is 3, so this
        // posts (-1, empty) without a request.
        if (authorPage > authorTotalPage) {
            authorsData.value = Pair(-1, listOf())
            return
        }
        viewModelScope.launch {
            when (val result = model.columnAuthors(columnId.toInt(), authorPage, pageSize)) {
                is Result.Success -> {
                    authorsData.value = Pair(result.data.page, result.data.list)
                    authorTotalPage = result.data.totalPages
                    authorPage++
                }
                is Result.Error -> {
                    // Author load failures are only logged, so loadError observers are not told.
                    LogUtils.e("ColumnDetail", result.exception.responseMessage)
                }
            }
        }
    }

    /**
     * isFollow is the current state; a logged-out user gets code 3 and a subscribe-fail analytics
     * event, and no request is sent.
     */
    fun followAuthor(id: String, pos: Int, isFollow: Boolean, author: IAuthor) {
        if (!userManager.isAuthedFully()) {
            loadError.value = Pair(3, "please login first")
            ANLS.forceClickClick(
                "columnPage", "profile", "subscribe", hashMapOf(
                    "columnID" to columnId,
                    "userID" to author.id.toString(),
                    "columnName" to (this.columnInfo.value?.name ?: ""),
                    "userName" to author.name,
                    "positionID" to (pos + 1),
                    "state" to "subscribe-fail"
                )
            )
            return
        }
        // The event is logged before the request, so it records the attempted action whatever the
        // outcome.
        ANLS.forceClickClick(
            "columnPage", "profile", "subscribe", hashMapOf(
                "columnID" to columnId,
                "userID" to author.id.toString(),
                "columnName" to (columnInfo.value?.name ?: ""),
                "userName" to author.name,
                "positionID" to (pos + 1),
                "state" to (if (isFollow) "subscribe-cancel" else "subscribe-success")
            )
        )
        viewModelScope.launch {
            val result = if (isFollow) {
                model.unFollowAuthor(id)
            } else {
                model.followAuthor(id)
            }
            when (result) {
                is Result.Success -> {
                    // For example, unfollowing (isFollow true) at position 4 posts (4, false).
                    authorsSubData.value = Pair(pos, !isFollow)
                }
                is Result.Error -> {
                    loadError.value = Pair(2, result.exception.responseMessage)
                }
            }
        }
    }

    /**
     *  订阅/取消订阅专栏
     */
    fun toggleSubscribe() {
        // Subscribe or unsubscribe is chosen from subscribeData; a null value counts as not
        // subscribed.
        if (!userManager.isAuthedFully()) {
            loadError.value = Pair(3, "please login first")
            ANLS.forceClickClick("columnPage", "topic", "subscribe", *arrayOf("columnID", columnId, "columnName", columnInfo.value?.name ?: "", "state", "subscribe_fail"))
            return
        }
        viewModelScope.launch {
            val result = if (subscribeData.value != true) {
                ANLS.forceClickClick("columnPage", "topic", "subscribe", *arrayOf("columnID", columnId, "columnName", columnInfo.value?.name ?: "", "state", "subscribe-success"))
                model.subscribe(columnId, 0)
            } else {
                ANLS.forceClickClick("columnPage", "topic", "subscribe", *arrayOf("columnID", columnId, "columnName", columnInfo.value?.name ?: "", "state", "subscribe-cancel"))
                model.unsubscribe(columnId, 0)
            }
            when (result) {
                is Result.Success -> {
                    // The state is re-fetched from the server rather than flipped locally, so
                    // subscribeData follows the server's answer.
                    freshColumnInfo()
                }
                is Result.Error -> {
                    loadError.value = Pair(4, result.exception.responseMessage)
                }
            }
        }
    }
}
