/*
 * Drives the share button's scale from a ValueAnimator by applying the current animated value to
 * both axes. The animator must produce Float values, or the cast throws.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import com.lordavik.global.app.R

internal class ShareScaleAnimatorListener(private val rootView: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        rootView.findViewById<ImageView>(R.id.btn_share).scaleX = animation.animatedValue as Float
        rootView.findViewById<ImageView>(R.id.btn_share).scaleY = animation.animatedValue as Float
    }
}
