/*
 * Forwards each log level to LogUtils under the single AllNowTAG tag, logging an empty string for
 * a null message.
 */
package com.lordavik.global.app.module.support.utils

import com.bratelor.dls.marble.basesdk.utils.LogUtils

object NowLogUtils {

    private const val ALL_NOW_TAG = "AllNowTAG"

    fun d(msg: String?) {
        LogUtils.d(ALL_NOW_TAG, msg ?: "")
    }

    fun e(msg: String?) {
        LogUtils.e(ALL_NOW_TAG, msg ?: "")
    }

    fun i(msg: String?) {
        LogUtils.i(ALL_NOW_TAG, msg ?: "")
    }

    fun w(msg: String?) {
        LogUtils.w(ALL_NOW_TAG, msg ?: "")
    }

    fun v(msg: String?) {
        LogUtils.v(ALL_NOW_TAG, msg ?: "")
    }
}
