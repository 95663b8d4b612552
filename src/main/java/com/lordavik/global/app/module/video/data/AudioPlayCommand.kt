/*
 * Names the commands that audio playback can receive, ending with unknown.
 */
package com.lordavik.global.app.module.video.data

enum class AudioPlayCommand {
    START,
    PAUSE,
    RESUME,
    CHANGE_STATUS,
    SEEK_TO,
    FORWARD,
    BACKWARD,
    RETRY,
    CLOSE,
    unknown
}
