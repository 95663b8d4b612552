/*
 * Drives a tag detail screen by paging through the tag's articles and authors through
 * ArticleDetailModel, and by subscribing to the tag or following authors. Each request runs in
 * viewModelScope and publishes its result to a LiveData field. Failures go to loadError as a code
 * and a message: -1 for load errors, 2 for subscribe or follow errors, and 3 when the user is not
 * fully authenticated. tagId is lateinit and read by the requests, so it must be assigned first. A
 * response for article page 1 also fills tagInfo and subscribeData and starts the author paging.
 */
package com.lordavik.global.app.module.article.tag.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basemanager.IUserManager
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.article.detail.data.PageData
import com.lordavik.global.app.module.article.detail.data.ResponseTopicDetail
import com.lordavik.global.app.module.article.tag.bean.IArticleTag
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class TagDetailViewModel : ViewModel(), KoinComponent {
    lateinit var tagId: String
    /**
     * Sent with each page request made by loadMore; freshTagInfo does not pass it.
     */
    var timestamp = 0L
    var curPage = 1
    var pageSize = 10
    /**
     * Starts at 1 so the first loadMore goes ahead; afterwards it holds the server's total. With
     * totalPages 3, pages 1 to 3 load, curPage becomes 4, and the next call emits an empty list.
     */
    var totalPage = 1L
    val loadError = SingleLiveEvent<Pair<Int, String>>()
    val tagInfo = MutableLiveData<IArticleTag>()
    val latestArticles = MutableLiveData<List<IColumnDetailItem>>()
    val moreArticles = MutableLiveData<List<IColumnDetailItem>>()
    val authorsData = MutableLiveData<Pair<Int, List<IAuthor>>>()
    val subscribeData = MutableLiveData<Boolean>()

    private val model = ArticleDetailModel()
    val userManager: IUserManager by inject()

    fun loadMore() {
        if (curPage > totalPage) {
            // An empty list tells observers that there are no further pages; no request is made.
            moreArticles.value = emptyList()
            return
        }
        viewModelScope.launch {
            when (val result = model.getTopicDetail(tagId.toInt(), curPage, pageSize, timestamp)) {
                is Result.Success -> {
                    val data = result.data as ResponseTopicDetail
                    // Checks the page number in the response rather than curPage, so the header
                    // state and the first author page follow page 1 whether it came from refresh
                    // or from the first loadMore.
                    if (data.page == 1) {
                        tagInfo.value = data
                        subscribeData.value = data.hasSubscribe
                        getAuthors()
                    }
                    moreArticles.value = data.list
                    // curPage only advances on success, so after an error the next call requests
                    // the same page again.
                    curPage += 1
                    totalPage = data.totalPages
                }
                is Result.Error -> {
                    loadError.value = Pair(-1, result.exception.responseMessage)
                }
            }
        }
    }

    /**
     * Reloads only page 1 to update the tag header and subscription state; it leaves the article
     * lists and curPage unchanged.
     */
    fun freshTagInfo () {
        viewModelScope.launch {
            when (val result = model.getTopicDetail(tagId.toInt(), 1, pageSize)) {
                is Result.Success -> {
                    val data = result.data as ResponseTopicDetail
                    if (data.page == 1) {
                        tagInfo.value = data
                        subscribeData.value = data.hasSubscribe
                    }
                }
                is Result.Error -> {
                    loadError.value = Pair(-1, result.exception.responseMessage)
                }
            }
        }
    }

    fun refresh() {
        // Resets only the article paging; authorPage keeps its value, so the getAuthors call made
        // after page 1 continues from the author page already reached.
        curPage = 1
        loadMore()
    }

    var authorPage = 1
    var authorTotalPage = 1

    fun getAuthors() {
        if (authorPage > authorTotalPage) {
            // A page value of -1 marks the end of the author list.
            authorsData.value = Pair(-1, emptyList())
            return
        }
        viewModelScope.launch {
            when (val result = model.tagAuthors(tagId.toInt(), authorPage, pageSize)) {
                is Result.Success -> {
                    val data = result.data as PageData
                    // Emits the page number with the list so observers can tell the pages apart.
                    authorsData.value = Pair(data.page, data.list)
                    authorTotalPage = data.totalPages
                    authorPage += 1
                }
                is Result.Error -> {
                    loadError.value = Pair(-1, result.exception.responseMessage)
                }
            }
        }
    }

    fun toggleSubscribe() {
        if (!userManager.isAuthedFully()) {
            ANLS.forceClickClick("tagPage",
                "topic",
                "subscribe",
                hashMapOf(Pair("tagID", tagId), Pair("tagName", tagInfo.value?.name ?: ""), Pair("state", "subscribe-fail")))
            // Code 3 marks a login requirement; the analytics event is logged as a failure before
            // returning.
            loadError.value = Pair(3, "please login first")
            return
        }
        viewModelScope.launch {
            // A null value counts as not subscribed, so the first tap subscribes.
            if (subscribeData.value != true) {
                ANLS.forceClickClick("tagPage",
                    "topic",
                    "subscribe",
                    hashMapOf(Pair("tagID", tagId), Pair("tagName", tagInfo.value?.name ?: ""), Pair("state", "subscribe-success")))
                when (val result = model.subscribe(tagId, 1)) {
                    is Result.Success -> {
                        // After a success the state is fetched again from page 1 instead of being
                        // flipped locally. After a failure the previous value is emitted again.
                        freshTagInfo()
                    }
                    is Result.Error -> {
                        subscribeData.value = false
                        loadError.value = Pair(2, result.exception.responseMessage)
                    }
                }
            } else {
                ANLS.forceClickClick("tagPage",
                    "topic",
                    "subscribe",
                    hashMapOf(Pair("tagID", tagId), Pair("tagName", tagInfo.value?.name ?: ""), Pair("state", "subscribe-cancel")))
                when (val result = model.unsubscribe(tagId, 1)) {
                    is Result.Success -> {
                        freshTagInfo()
                    }
                    is Result.Error -> {
                        subscribeData.value = true
                        loadError.value = Pair(2, result.exception.responseMessage)
                    }
                }
            }
        }
    }

    /**
     * Emits the list position of an author together with that author's new follow state.
     */
    val authorsSubData = MutableLiveData<Pair<Int, Boolean>>()

    fun followAuthor(id: String, pos: Int, isFollow: Boolean, author: IAuthor) {
        if (!userManager.isAuthedFully()) {
            ANLS.forceClickClick("tagPage",
                "profile",
                "subscribe",
                hashMapOf(Pair("tagID", tagId),
                    Pair("userID", "${author.id}"),
                    Pair("userName", author.name),
                    Pair("tagName", tagInfo.value?.name ?: ""),
                    Pair("positionID", pos + 1),
                    Pair("state", "subscribe-fail")))
            loadError.value = Pair(3, "please login first")
            return
        }
        // Logged before the request, with the state naming the intended action and not the
        // outcome.
        ANLS.forceClickClick("tagPage",
            "profile",
            "subscribe",
            hashMapOf(Pair("tagID", tagId),
                Pair("userID", "${author.id}"),
                Pair("userName", author.name),
                Pair("tagName", tagInfo.value?.name ?: ""),
                Pair("positionID", pos + 1),
                Pair("state", if (!isFollow) "subscribe-success" else "subscribe-cancel")))

        viewModelScope.launch {
            // isFollow is the author's current state: true unfollows, false follows.
            when (val result = if (isFollow) model.unFollowAuthor(id) else model.followAuthor(id)) {
                is Result.Success -> {
                    // Sends the flipped state so observers can update only the row at pos.
                    authorsSubData.value = Pair(pos, !isFollow)
                }
                is Result.Error -> {
                    loadError.value = Pair(2, result.exception.responseMessage)
                }
            }
        }
    }
}
