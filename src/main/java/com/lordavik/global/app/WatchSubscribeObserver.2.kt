package com.lordavik.global.app

import androidx.lifecycle.Observer
import com.lordavik.global.app.module.support.network.annotations.InterfaceInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WatchSubscribeObserver(private val activity: NowHomeActivity) : Observer<InterfaceInfo> {
    override fun onChanged(t: InterfaceInfo?) {
        // Only status 1 schedules the notification prompt. Every other status does nothing.
        if (t!!.status == 1) {
            // 延迟一秒后显示开启通知提示
            GlobalScope.launch {
                delay(1000)
                activity.showOpenNotification()
            }
        }
    }
}
