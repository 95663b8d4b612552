/*
 * Loads one user's followed authors or followers page by page, and sends follow and unfollow
 * requests. Each request runs in viewModelScope. A good page is posted to datas and moves page
 * forward, while a failed page becomes an ERROR_FULL event. Follow changes update the item already
 * held in datas and report through authorSubData, and their failures become ERROR_TOAST events.
 */
package com.lordavik.global.app.module.author.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.PageData
import com.lordavik.global.app.module.article.detail.data.UIState
import com.lordavik.global.app.module.support.utils.SingleLiveEvent
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

import kotlinx.coroutines.launch

//粉丝列表和订阅列表都是这个vm
class FollowingListViewModel : ViewModel() {
    /**
     * userId and following must be set before the first queryData call, since each request reads
     * them.
     */
    var userId = 0L
    var following = true

    /**
     * Next page to request; it is only advanced after a successful load.
     */
    var page = 1
    /**
     * Stays 1 until the first response, so the first query is always sent.
     */
    var totalPage = 1
    val model: ArticleDetailModel = ArticleDetailModel()
    /**
     * Holds only the latest page rather than every page so far; an empty list means there are no
     * more pages.
     */
    val datas = MutableLiveData<List<IAuthor>>()
    // position in the list and the new subscribe state after follow/unfollow
    val authorSubData = MutableLiveData<Pair<Int, Boolean>>()

    /**
     * The UIState says whether the error covers the whole page or only shows a toast, and the
     * String carries the server message.
     */
    val errorData = SingleLiveEvent<Pair<UIState, String>>()

    fun queryData() {
        // Example: once page 3 of 3 has loaded, page is 4 and 4 > 3, so an empty list is posted
        // and no request is sent.
        if (page > totalPage) {
            datas.value = emptyList()
            return
        }
        if (following)
            queryFollowing()
        else
            queryFollowers()
    }

    private fun queryFollowers() {
        viewModelScope.launch {
            val re = model.userFollowerList(userId, page)
            if (re is Result.Success) {
                datas.value = re.data.list
                // A failed call leaves page unchanged, so the next queryData asks for the same
                // page again.
                page++
                totalPage = re.data.totalPages
            } else if (re is Result.Error) {
                errorData.value = Pair(UIState.ERROR_FULL, re.exception.responseMessage)
            }
        }
    }

    private fun queryFollowing() {
        viewModelScope.launch {
            val re = model.userFollowingList(userId, page)
            if (re is Result.Success) {
                datas.value = re.data.list
                page++
                totalPage = re.data.totalPages
            } else if (re is Result.Error) {
                errorData.value = Pair(UIState.ERROR_FULL, re.exception.responseMessage)
            }
        }
    }

    fun followAuthor(id: Long, pos: Int) {
        viewModelScope.launch {
            val result = model.followAuthor(id.toString())
            if (result is Result.Success) {
                // Changes the object inside the current list without posting a new list, so datas
                // observers are not told; authorSubData carries the change. A position outside the
                // list skips this step, but the pair is still posted.
                datas.value?.getOrNull(pos)?.subscribed = true
                authorSubData.value = Pair(pos, true)
            } else if (result is Result.Error) {
                errorData.value = Pair(UIState.ERROR_TOAST, result.exception.responseMessage)

            }
        }
    }

    fun unfollowAuthor(id: Long, pos: Int) {
        viewModelScope.launch {
            val result = model.unFollowAuthor(id.toString())
            if (result is Result.Success) {
                // Same as in followAuthor, but sets subscribed to false.
                datas.value?.getOrNull(pos)?.subscribed = false
                authorSubData.value = Pair(pos, false)
            } else if (result is Result.Error) {
                errorData.value = Pair(UIState.ERROR_TOAST, result.exception.responseMessage)
            }
        }
    }
}
