/*
 * Copies each animated value onto the alpha of the top bar's subscribe button, title and avatar,
 * so all three fade together.
 */
package com.lordavik.global.app.module.author.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class TopbarAnimatorListener(private val rootView: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        // The animator must produce Float values; a non-Float value or a null animation makes this
        // cast throw.
        rootView.findViewById<SubscribeButton>(R.id.topbar_sub).alpha =
            animation?.animatedValue as Float
        rootView.findViewById<TextView>(R.id.tv_topbar_title).alpha =
            animation?.animatedValue as Float
        rootView.findViewById<ImageView>(R.id.avatar_topbar).alpha =
            animation?.animatedValue as Float

    }
}
