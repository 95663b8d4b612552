/*
 * Sends a follow or unfollow request from a coroutine tied to this ViewModel, then reports a
 * successful change through followChange so the list can update one row.
 */
package com.lordavik.global.app.module.notification.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lordavik.global.app.module.notification.data.NotificationMsgModel
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import kotlinx.coroutines.launch

class NotificationTabViewModel : ViewModel() {
    val model = NotificationMsgModel()

    val followChange = MutableLiveData<Pair<Int, Boolean>>()

    fun toggleFollow(userId: Long, curFollowed: Boolean, pos: Int) {
        viewModelScope.launch {
            // curFollowed is the state before the tap: false sends follow, true sends unfollow.
            val result = if (!curFollowed) {
                model.follow(userId)

            } else {
                model.unfollow(userId)

            }

            when (result) {
                is Result.Success -> {
                    // Posts the row position with the flipped state, e.g. pos 3 and curFollowed
                    // false posts (3, true). On Error nothing is posted, so observers keep the old
                    // state.
                    followChange.value = Pair(pos, !curFollowed)
                }
                is Result.Error -> {
                    result.exception.printStackTrace()
                }
            }
        }
    }
}
