/*
 * Loads the now_native library when the object is first used and exposes its native getThirdKeys
 * call.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context

object NDKTools {

    init {
        System.loadLibrary("now_native")
    }

    external fun getThirdKeys(context: Context) :String
}
