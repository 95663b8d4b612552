/*
 * Decides, after a short wait, whether the floating window tagged "audioFloat" is shown or hidden
 * for the fragment now on screen. A float view with a non-blank title is routed by fragment type,
 * while a blank title or a missing view hides it.
 */
package com.lordavik.global.app

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lordavik.global.app.module.video.NowAudioFragment
import com.lordavik.global.app.module.video.NowVideoFragment
import com.lordavik.global.app.module.video.data.AudioPlayStatus
import com.lzf.easyfloat.EasyFloat
import kotlinx.coroutines.delay

internal suspend fun showAudioFloatWindowStrategy(activity: NowHomeActivity, currentFragemnt: Fragment?) {
    // Waits 500 ms before reading the window, and being suspend it must run inside a coroutine.
    delay(500)
    val floatView = EasyFloat.getFloatView(activity, "audioFloat")
    floatView?.let { it ->
        it.findViewById<TextView>(R.id.tv_audio_title)?.text?.also { title->
            if(title.trim().isNotEmpty()){
                // A video fragment hides the window, an audio fragment shows its own float dialog
                // instead, and any other fragment, or null, falls to else.
                when(currentFragemnt){
                    is NowVideoFragment -> {
                        EasyFloat.hide(activity, "audioFloat")
                    }
                    is NowAudioFragment -> {
                        (currentFragemnt as? NowAudioFragment)?.showFloatDialog()
                    }
                    else -> {
                        // A null play status counts as PAUSE, so the window is shown only while
                        // audio is PLAYING.
                        if(activity.globalAudioViewModel.playStatus.value ?: AudioPlayStatus.PAUSE == AudioPlayStatus.PLAYING){
                            EasyFloat.show(activity, "audioFloat")
                        }
                    }

                }
            } else {
                EasyFloat.hide(activity, "audioFloat")
            }
        }
    }?: run{
        // Runs when there is no float view, and also when the title view or its text is null,
        // because the let block then yields null.
        EasyFloat.hide(activity, "audioFloat")
    }
}
