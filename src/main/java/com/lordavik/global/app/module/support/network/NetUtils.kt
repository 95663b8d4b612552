/*
 * Int codes for the network state; NetType marks where only these values belong, a check made on
 * source only, never at runtime.
 */
package com.lordavik.global.app.module.support.network

import androidx.annotation.IntDef

object NetUtils {
    const val NONE = 0
    const val WIFI = 1
    const val MOBILE = 4

    /**
     * Network kinds posted by NetStateReceiver as plain Ints.
     */
    @IntDef(NONE, WIFI, MOBILE)
    @Retention(AnnotationRetention.SOURCE)
    annotation class NetType
}
