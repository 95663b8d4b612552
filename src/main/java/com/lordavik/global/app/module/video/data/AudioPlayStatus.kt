/*
 * Names the states that audio playback can report, from PLAYING to ERROR.
 */
package com.lordavik.global.app.module.video.data

enum class AudioPlayStatus {
    PLAYING,
    PAUSE,
    LODING,
    FINISHED,
    ERROR
}
