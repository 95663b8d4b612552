/*
 * Links the activity to the bound audio service and forwards the service's playback callbacks into
 * the activity's global audio ViewModel and floating window. Connecting stores the service on the
 * activity and installs a listener on it. Disconnecting clears that reference, so code using the
 * service must handle null.
 */
package com.lordavik.global.app

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.lordavik.global.app.module.video.NowAudioService
import com.lordavik.global.app.module.video.data.AudioPlayStatus
import com.lordavik.global.app.module.video.data.NowAudioSession
import com.lordavik.global.app.module.video.vm.IMediaNotiListener

class AudioServiceConnection(val activity: NowHomeActivity): ServiceConnection {


    override fun onServiceDisconnected(name: ComponentName?) {
        activity.auidoService = null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // The cast requires the binder to be a NowAudioBinder, and a null or different binder
        // throws here.
        activity.auidoService = (binder as NowAudioService.NowAudioBinder).getService()
        activity.auidoService?.run {
            mUIListener = object : IMediaNotiListener {
                // Each progress callback writes duration, position and progress, then redraws the
                // float window with the current session title.
                override fun mediaProgress(progress: Int, position: Int, duration: Int) {
                    activity.globalAudioViewModel.playDuration.value = duration
                    activity.globalAudioViewModel.playPosition.value = position
                    activity.globalAudioViewModel.playProgress.value = progress

                    // A missing session or title gives the float window an empty title.
                    val title = activity.globalAudioViewModel.curSession.value?.title?:""
                    activity.updateFloatWindow(title, progress,position,duration)
                }

                override fun mediaStart() {
                    activity.globalAudioViewModel.playStatus.value = AudioPlayStatus.PLAYING
                    activity.updateFloatPlayStatus(AudioPlayStatus.PLAYING)
                }

                override fun mediaPause() {
                    activity.globalAudioViewModel.playStatus.value = AudioPlayStatus.PAUSE
                    activity.updateFloatPlayStatus(AudioPlayStatus.PAUSE)
                }

                override fun mediaComplete() {
                    activity.globalAudioViewModel.playStatus.value = AudioPlayStatus.FINISHED
                    // Finished, loading and error all show the float control as paused, while the
                    // ViewModel keeps the exact status.
                    activity.updateFloatPlayStatus(AudioPlayStatus.PAUSE)
                }

                override fun loading() {
                    activity.globalAudioViewModel.playStatus.value = AudioPlayStatus.LODING
                    activity.updateFloatPlayStatus(AudioPlayStatus.PAUSE)
                }

                override fun error(code: Int) {
                    activity.globalAudioViewModel.playStatus.value = AudioPlayStatus.ERROR
                    activity.updateFloatPlayStatus(AudioPlayStatus.PAUSE)
                }

                override fun changeSession(audioSession: NowAudioSession) {
                    // A new session resets progress to 0.
                    activity.globalAudioViewModel.curSession.value = audioSession
                    activity.globalAudioViewModel.playProgress.value = 0
                }
            }

        }
    }

}
