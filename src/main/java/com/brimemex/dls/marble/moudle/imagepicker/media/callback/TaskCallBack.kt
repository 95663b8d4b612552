/*
 * Listener for a task that reports its start, compress and upload progress, and completion with an
 * optional Intent and message.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.callback

import android.content.Intent

interface TaskCallBack {
    fun start()
    fun uploadProgress(progress: Int)
    fun complete(isSuccess: Boolean, intent: Intent? = null, message: String? = null)
    fun compressProgress(progress: Int)
}
