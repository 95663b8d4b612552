/*
 * Sends follow and unfollow requests for an author and reports the outcome through two LiveData
 * streams. Each action first checks full authentication through the injected user manager. If that
 * check fails, errorData gets a prompt, a failure click event is logged and no request is made.
 * Otherwise a click event is logged and a viewModelScope coroutine calls FollowUserModel. The
 * coroutine then posts the author id and its new state to authorSubData, or the server message to
 * errorData, so callers should observe both.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelor.dls.marble.basemanager.IUserManager
import com.lordavik.global.app.module.article.detail.data.FollowUserModel
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.brimemex.dls.marble.common.analysis.ANLS
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject

class FollowUserVm : ViewModel(), KoinComponent {
    val userManager by inject<IUserManager>()
    /**
     * Pairs a code with a message: 3 for the login prompt, 0 for a failed request.
     */
    val errorData = MutableLiveData<Pair<Int, String>>()
    /**
     * Author id paired with its follow state after a successful request: true once followed, false
     * once unfollowed.
     */
    val authorSubData = MutableLiveData<Pair<Long, Boolean>>()

    val model = FollowUserModel()

    /**
     * Returns true only for a fully authenticated user. Otherwise it sets errorData directly, so
     * it must be called on the main thread.
     */
    fun checkLogin(): Boolean {
        if (!userManager.isAuthedFully()) {
            errorData.value = Pair(3, "请先登录")
            return false
        }
        return true
    }

    fun followAuthor(id: Long, user: IAuthor?) {
        // The state comes only from the login check, so past the guard below it is always
        // "success" and the logged state reads "subscribe-success".
        val state = if (checkLogin()) "success" else "fail"
        if (state == "fail") {
            ANLS.forceClickClick(
                "profilePage",
                "topic",
                "subscribe",
                "userID", (user?.id ?: 0L).toString(),
                "userName", user?.name ?: "",
                "state", "subscribe-$state"
            )
            return
        }
        ANLS.forceClickClick(
            "profilePage",
            "topic",
            "subscribe",
            "userID", (user?.id ?: 0L).toString(),
            "userName", user?.name ?: "",
            "state", "${if (state == "success") "subscribe" else "unsubscribe"}-$state"
        )

        viewModelScope.launch {
            // The id is sent as a string. Results other than Success and Error are ignored, so
            // neither stream changes.
            when (val resp = model.followAuthor(id.toString())) {
                is Result.Success -> {
                    authorSubData.value = Pair(id, true)
                }
                is Result.Error -> {
                    errorData.value = Pair(0, resp.exception.responseMessage)
                }
                else -> {}
            }
        }
    }

    fun unfollowAuthor(id: Long, user: IAuthor?) {
        // A failed login logs "subscribe-fail", the same as a failed follow. Past the guard the
        // logged state is always "subscribe-cancel".
        val state = if (checkLogin()) "success" else "fail"
        if (state == "fail") {
            ANLS.forceClickClick(
                "profilePage",
                "topic",
                "subscribe",
                "userID", (user?.id ?: 0L).toString(),
                "userName", user?.name ?: "",
                "state", "subscribe-$state"
            )
            return
        }
        ANLS.forceClickClick(
            "profilePage",
            "topic",
            "subscribe",
            "userID", (user?.id ?: 0L).toString(),
            "userName", user?.name ?: "",
            "state", "${if (state == "success") "subscribe" else "unsubscribe"}-cancel"
        )
        viewModelScope.launch {
            when (val resp = model.unFollowAuthor(id.toString())) {
                is Result.Success -> {
                    authorSubData.value = Pair(id, false)
                }
                is Result.Error -> {
                    errorData.value = Pair(0, resp.exception.responseMessage)
                }
                else -> {}
            }
        }
    }
}
