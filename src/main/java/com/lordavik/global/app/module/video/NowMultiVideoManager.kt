/*
 * Keeps one GSYVideoBaseManager per string key in a companion map and creates it on first request.
 * Players with different keys therefore run separate engines. Static helpers pause every engine
 * except one, or leave fullscreen for a given key.
 */
package com.lordavik.global.app.module.video

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

/**
 * One engine holder per play key (the article id), so each media page keeps its own player.
 */
class NowMultiVideoManager : GSYVideoBaseManager() {

    fun onPause(key: String) {
        (managers[key]?.listener() as? GSYVideoView)?.onVideoPause()
    }

    fun releaseMediaPlayerDelay(delayMs: Long) {
        // Runs on the main looper after delayMs, whichever thread calls it.
        Handler(Looper.getMainLooper()).postDelayed({ releaseMediaPlayer() }, delayMs)
    }

    companion object {
        /**
         * Private and insertion-ordered; the code here only adds entries and never removes them.
         */
        private val managers = LinkedHashMap<String, NowMultiVideoManager>()

        fun instance(): Map<String, NowMultiVideoManager> = managers

        fun getCustomManager(key: String): NowMultiVideoManager = managers.getOrPut(key) { NowMultiVideoManager() }

        fun pauseAllVideos() = pauseAllVideosExcept(null)

        /**
         * A null key matches no entry, which is how pauseAllVideos pauses every engine.
         */
        fun pauseAllVideosExcept(key: String?) {
            managers.filterKeys { it != key }.forEach { it.value.onPause(it.key) }
        }

        /** Leaves the fullscreen player of this key; true when there was one. */
        fun backFromWindowFull(context: Context, key: String): Boolean {
            val player = managers[key]?.listener() as? StandardGSYVideoPlayer
            if (player?.isIfCurrentIsFullscreen != true) return false
            player.onBackFullscreen()
            return true
        }
    }
}
