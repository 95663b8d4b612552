/*
 * Drives a shared ValueAnimator from the app bar state. Reaching EXPANDED plays it forward,
 * reaching COLLAPSED plays it in reverse, and any other state, including null, leaves the
 * animation as it is.
 */
package com.lordavik.global.app.module.author.ui

import android.animation.ValueAnimator
import com.lordavik.global.app.module.column.detail.ui.AppBarStateChangeListener
import com.google.android.material.appbar.AppBarLayout

class AppBarAnimationListener(private val animation: ValueAnimator) : AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
        when (state) {
            State.EXPANDED -> {
                animation.start()
            }
            State.COLLAPSED -> {
                animation.reverse()
            }
            else -> {}
        }
    }
}
