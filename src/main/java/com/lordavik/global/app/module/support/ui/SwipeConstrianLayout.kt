/*
 * Feeds every touch event to a GestureDetector before the usual dispatch and ignores its answer,
 * so recognising a fling never takes events away from the children.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/**
 * Reports a quick sideways swipe from left to right, as used to go back. Touches still reach the
 * children.
 */
class SwipeConstrianLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private var onSwipeLeft: (() -> Unit)? = null
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.rawX - e1.rawX
            // Velocity is in pixels per second. The fling must go right and drift vertically by
            // less than half its horizontal length: with dx = 200, vertical movement must stay
            // under 100 pixels.
            if (velocityX > 1000 && dx > 0 && abs(e2.rawY - e1.rawY) < dx / 2) {
                onSwipeLeft?.invoke()
                return true
            }
            return false
        }
    })

    fun setOnSwipeLeft(listener: () -> Unit) {
        onSwipeLeft = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }
}
