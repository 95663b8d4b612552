/*
 * Sets up the float window's layout so that each click on its btn_ctl toggle button that
 * clickWithTrigger lets through sends CHANGE_STATUS to NowAudioService.
 */
package com.lordavik.global.app

import android.view.View
import android.widget.ToggleButton
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.video.NowAudioService
import com.lordavik.global.app.module.video.data.AudioPlayCommand
import com.lzf.easyfloat.interfaces.OnInvokeView

internal class FloatWindowInvokeView(private val activity: NowHomeActivity) : OnInvokeView {
    override fun invoke(view: View) {
        // The !! makes a layout without btn_ctl throw here.
        val ivPlay = view.findViewById<ToggleButton>(R.id.btn_ctl)!!
        ivPlay.clickWithTrigger {
            NowAudioService.doAction(activity, AudioPlayCommand.CHANGE_STATUS)
        }
    }
}
