/*
 * Logs each progress callback from the GSY video player through its debug logger, with progress,
 * secondary progress, current position and duration.
 */
package com.lordavik.global.app.module.video

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.utils.Debuger

internal object ProgressLogger : GSYVideoProgressListener {
    override fun onProgress(
        progress: Int, secProgress: Int, currentPosition: Int, duration: Int
    ) {
        Debuger.printfLog(
            " progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration
        )
    }
}
