/*
 * Resumes the fragment's video player from the last read position that its ViewModel reports, and
 * switches to the main thread to touch the views.
 */
package com.lordavik.global.app.module.video

import androidx.lifecycle.lifecycleScope
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.video.views.NowMediaPlayer
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LastReadPositionRestorer(private val fragment: NowVideoFragment) {
    suspend fun restore() {
        // Suspends until the saved position is fetched, so the caller must run inside a coroutine.
        val lastReadPos = fragment.vm.getLastReadPosAsync()
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            // Shows the mobile-data toast once: the flag starts null and is set to true
            // afterwards, so later calls skip it.
            if (!NetworkUtils.isWifiConnected(fragment.requireContext()) && fragment.isToast4GNet == null) {
                NowToastUtils.showCenterTop(R.string.now_media_use_mobile_network, fragment.requireContext())
                fragment.isToast4GNet = true
            }
            val playView = fragment.requireView().findViewById<NowMediaPlayer>(R.id.detail_player)
            // The seek offset is set before startPlayLogic so playback starts at the saved
            // position.
            playView.setSeekOnStart(lastReadPos)
            fragment.requireView().findViewById<NowMediaPlayer>(R.id.detail_player).startPlayLogic()
        }
    }
}
