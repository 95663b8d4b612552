/*
 * Click listener that sends a PAUSE command to NowAudioService for the activity and then hides the
 * EasyFloat window tagged audioFloat.
 */
package com.lordavik.global.app.module.support.utils

import android.app.Activity
import android.view.View
import com.lordavik.global.app.module.video.NowAudioService
import com.lordavik.global.app.module.video.data.AudioPlayCommand
import com.lzf.easyfloat.EasyFloat

class ClickCloseAudio(val articleId: String, val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        NowAudioService.doAction(activity, AudioPlayCommand.PAUSE)
        EasyFloat.hide(activity, "audioFloat")
    }

}
