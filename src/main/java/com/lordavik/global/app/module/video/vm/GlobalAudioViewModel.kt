/*
 * Holds shared audio playback state as observable LiveData. Status starts paused, and progress,
 * position and duration start at zero.
 */
package com.lordavik.global.app.module.video.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lordavik.global.app.module.video.data.AudioPlayStatus
import com.lordavik.global.app.module.video.data.NowAudioSession

import org.koin.core.KoinComponent

class GlobalAudioViewModel : ViewModel(), KoinComponent {
    val playStatus: MutableLiveData<AudioPlayStatus> = MutableLiveData(AudioPlayStatus.PAUSE)
    val playProgress: MutableLiveData<Int> = MutableLiveData(0)
    val playPosition: MutableLiveData<Int> = MutableLiveData(0)
    val playDuration: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Starts with no value, so observers receive nothing until a session is set.
     */
    var curSession: MutableLiveData<NowAudioSession> = MutableLiveData()
}
