/*
 * Starts audio playback for a fragment's session. It first suspends to read the last saved
 * position from the view model. Then, on the main thread, it warns about mobile data when Wi-Fi is
 * off and sends a START command carrying the session to the audio service.
 */
package com.lordavik.global.app.module.video

import androidx.core.os.bundleOf
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.video.data.AudioPlayCommand
import com.lordavik.global.app.module.video.data.NowAudioSession
import com.shuyu.gsyvideoplayer.utils.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// 读取上次播放位置后，在主线程启动音频服务
internal suspend fun CoroutineScope.startPlayAudio(fragment: NowAudioFragment, session: NowAudioSession) {
        val section: Long = fragment.vm.getLastReadPosAsync()
        launch(Dispatchers.Main) {
            if (!NetworkUtils.isWifiConnected(fragment.requireContext())) {
                // A null flag means no warning has been shown yet; setting it below suppresses
                // repeats.
                if (fragment.isToast4GNet == null) {
                    NowToastUtils.showCenterTop(
                        R.string.now_media_use_mobile_network,
                        fragment.requireContext()
                    )
                    fragment.isToast4GNet = true
                }
            }
            // The position must be set before the session is bundled into the command.
            session.curPos = section.toInt()
            NowAudioService.doAction(
                fragment.requireContext(),
                AudioPlayCommand.START,
                bundleOf("session" to session)
            )
        }
    }
