package com.lordavik.global.app.module.video

import android.view.View
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.lordavik.global.app.R

internal class AudioAnimObserver<T>(private val view: View?) : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        if (t) {
            // Play and pause both skip silently when the view is null.
            view?.findViewById<LottieAnimationView>(R.id.anim_audio)?.playAnimation()
        } else {
            view?.findViewById<LottieAnimationView>(R.id.anim_audio)?.pauseAnimation()
        }
    }
}
