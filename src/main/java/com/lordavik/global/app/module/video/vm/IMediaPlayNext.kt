/*
 * Callbacks for moving to the next item, either automatically or manually, and for stopping a
 * timer.
 */
package com.lordavik.global.app.module.video.vm

interface IMediaPlayNext {
    fun onPlayNext()
    fun onManualPlayNext()
    fun onStopTimer()
}
