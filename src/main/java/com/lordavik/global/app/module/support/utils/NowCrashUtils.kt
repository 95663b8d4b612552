/*
 * Logs a message with an optional error, then reports it to UMCrash and Bugly, using a
 * RuntimeException carrying the message when no error is given.
 */
package com.lordavik.global.app.module.support.utils

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.umcrash.UMCrash

object NowCrashUtils {
    fun customExceptionReport(s: String, e: Throwable? = null) {
        LogUtils.e("custom", "msg: $s \nerror:${e?.message}")
        try {
            UMCrash.generateCustomLog(e ?: RuntimeException(s), s)
            CrashReport.postCatchedException(e ?: RuntimeException(s))
        } catch (e: Exception) {
        }
    }

}
