/*
 * Turns each connectivity broadcast into a NetUtils code and posts it so observers get it on the
 * main thread. The code is NONE without a connected active network, WIFI for Wi-Fi and MOBILE for
 * any other network type.
 */
package com.lordavik.global.app.module.support.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData

/**
 * Posts the current NetUtils.NetType on every connectivity broadcast.
 */
class NetStateReceiver(private val netState: MutableLiveData<NetUtils.NetType>) : BroadcastReceiver() {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onReceive(context: Context, intent: Intent?) {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        val type = when {
            info == null || !info.isConnected -> NetUtils.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NetUtils.WIFI
            else -> NetUtils.MOBILE
        }
        (netState as MutableLiveData<Int>).postValue(type)
    }
}
