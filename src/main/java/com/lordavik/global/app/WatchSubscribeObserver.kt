/*
 * Observes InterfaceInfo results and, on status 1, waits one second on GlobalScope and then calls
 * showOpenNotification, so the wait is not cancelled with the activity. Other statuses do nothing.
 */
package com.lordavik.global.app

import androidx.lifecycle.Observer
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WatchSubscribeObserver<T>(private val activity: NowHomeActivity) : Observer<InterfaceInfo> {
    override fun onChanged(info: InterfaceInfo) {
        if (info.status == 1) {
            // 延迟一秒后显示开启通知提示
            GlobalScope.launch {
                delay(1000L)
                activity.showOpenNotification()
            }
        }
    }

}
