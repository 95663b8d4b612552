/*
 * Settles who owns each drag by switching the parent's permission to intercept as each event
 * arrives, then lets normal RecyclerView handling run.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Horizontal list inside a ViewPager2: keeps a sideways drag while it can still scroll that way,
 * and hands the drag to the pager at either end.
 */
class RecyclerViewAtViewPager2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Claims the gesture at its start, so the parent cannot take it before the drag's
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                // A rightward drag (dx > 0) needs room toward the start, hence -1. For example, dx
                // = 30 and dy = 10 at the first item gives false, and the pager may take over. A
                // mostly vertical drag always releases the gesture.
                parent.requestDisallowInterceptTouchEvent(
                    abs(dx) > abs(dy) && canScrollHorizontally(if (dx > 0) -1 else 1)
                )
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
