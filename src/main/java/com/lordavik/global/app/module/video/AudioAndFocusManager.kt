/*
 * Requests and abandons music-stream audio focus on behalf of NowAudioService, and forwards each
 * focus change to the service's onAudioManagerFocusChange.
 */
package com.lordavik.global.app.module.video

import android.content.Context
import android.media.AudioManager

/**
 * Holds the audio focus while the service plays and hands focus changes back to it.
 */
class AudioAndFocusManager(private val service: NowAudioService) {
    private val audioManager = service.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * One listener instance is kept, so abandonAudioFocus releases the same request that
     * requestAudioFocus made.
     */
    private val listener = AudioManager.OnAudioFocusChangeListener { service.onAudioManagerFocusChange(it) }

    fun requestAudioFocus() =
        audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

    fun abandonAudioFocus() = audioManager.abandonAudioFocus(listener)
}
