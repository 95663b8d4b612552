/*
 * Reads and empties the system clipboard on behalf of an activity.
 */
package com.lordavik.global.app.module.support.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipBoardUtil {
    /**
     * Read once the window is laid out, since newer systems only give the clipboard to the
     * focused window. An empty clipboard gives "".
     */
    fun getClipBoardText(activity: Activity, block: (String) -> Unit) {
        activity.window.decorView.post {
            val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
            // Only the first clip item is used, and coerceToText turns a non-text item such as a
            // URI into text. block runs later on the main thread, after getClipBoardText has
            // returned.
            block(clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(activity)?.toString() ?: "")
        }
    }

    fun cleanClipBoardText(activity: Activity) {
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", ""))
    }
}
