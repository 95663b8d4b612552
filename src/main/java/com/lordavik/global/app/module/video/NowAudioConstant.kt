/*
 * Shared action strings for the audio service and its media controls, plus the notification id, so
 * code that sends and receives these actions uses the same values.
 */
package com.lordavik.global.app.module.video

object NowAudioConstant {

    const val NOW_AUDIO_ACTION_SERVICE = "ACTION_AUDIO_SERVICE"
    const val NOW_MEDIA_PAUSE = "com.lordavik.media.action.pause"
    const val NOW_MEDIA_FORWARD = "com.lordavik.media.action.forward"
    const val NOW_MEDIA_BACKWARD = "com.lordavik.media.action.backward"
    const val NOW_MEDIA_CLOSE = "com.lordavik.media.action.close"
    const val NOW_MEDIA_CHANGE_STATUS = "com.lordavik.media.action.change_status"

    const val NOTIFICATION_ID = 33
}
