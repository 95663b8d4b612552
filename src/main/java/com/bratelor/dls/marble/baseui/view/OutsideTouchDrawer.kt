/*
 * Turns a DrawerLayout into one with a transparent scrim whose content stays touchable while a
 * drawer is open. A down event over a child with no gravity is not intercepted, so the content
 * view under the finger gets the gesture. A down that lands on no child is not consumed. Both
 * paths use the same topmost-child hit test.
 */
package com.bratelor.dls.marble.baseui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class OutsideTouchDrawer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : DrawerLayout(context, attrs, defStyleAttr) {
    init {
        val minAlpha = 0   //最小透明度

        // A scrim color of zero is fully transparent, so the content is not dimmed.
        this.setScrimColor(minAlpha)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Up and move events keep the base drawer's interception decision.
        var intercept = super.onInterceptTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val child = findTopChildUnder(ev.x.toInt(), ev.y.toInt())
            if (child != null && isContentView(child)) {
                intercept = false
            }
        }
        return intercept
    }

    private fun findTopChildUnder(x: Int, y: Int): View? {
        val childCount = this.childCount
        // Children are checked last-to-first because later children draw on top, so the first hit
        // is the visible one.
        for (i in childCount - 1 downTo 0) {
            val child = this.getChildAt(i)
            if (x >= child.left && x < child.right && y >= child.top && y < child.bottom) {
                return child
            }
        }
        return null
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val result = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val y = ev.y.toInt()
            val x = ev.x.toInt()
            val touchinDrawer = findTopChildUnder(x, y)
            if (touchinDrawer == null) {
                // Returning false on the down means this view does not receive the rest of that
                // gesture, even though the base handler has already seen the down.
                return false
            }
        }

        return result
    }

    private fun isContentView(child: View): Boolean {
        val lp = child.layoutParams as LayoutParams
        // In DrawerLayout the content child has no gravity, while drawers carry a start, end, left
        // or right gravity.
        return Gravity.NO_GRAVITY == lp.gravity
    }
}
