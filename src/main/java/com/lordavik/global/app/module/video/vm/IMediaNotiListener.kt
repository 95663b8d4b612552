/*
 * Callbacks a player uses to report session changes, loading, start, pause, progress with position
 * and duration, completion and error codes.
 */
package com.lordavik.global.app.module.video.vm

import com.lordavik.global.app.module.video.data.NowAudioSession

interface IMediaNotiListener {
    fun changeSession(mSession: NowAudioSession)
    fun loading()
    fun mediaStart()
    fun mediaPause()
    fun mediaProgress(progress: Int, position: Int, duration: Int)
    fun mediaComplete()
    fun error(code: Int)
}
