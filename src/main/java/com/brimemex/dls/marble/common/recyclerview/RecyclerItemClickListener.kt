/*
 * Turns taps and long presses on RecyclerView children into callbacks that receive the child view
 * and its adapter position. Every intercepted event is fed to a GestureDetector. A tap is handled
 * in onInterceptTouchEvent, and a long press is handled inside the detector's listener.
 */
package com.brimemex.dls.marble.common.recyclerview

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(
    private val recyclerView: RecyclerView,
    private val onItemClick: ((view: View, postion: Int) -> Unit)? = null,
    private val onLongItemClick: ((view: View, postion: Int) -> Boolean)? = null
) : RecyclerView.OnItemTouchListener {
    /**
     * Because onSingleTapUp returns true, onTouchEvent reports true on the finger-up of a tap,
     * which is the signal onInterceptTouchEvent checks.
     */
    var mGestureDetector: GestureDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val view: View? = recyclerView.findChildViewUnder(e.x, e.y)
            if (view != null) {
                // When there is no long-press callback, or it returns false, the long press falls
                // back to onItemClick.
                val handler = onLongItemClick?.invoke(view, recyclerView.getChildAdapterPosition(view)) == true
                if (!handler) {
                    onItemClick?.invoke(view, recyclerView.getChildAdapterPosition(view))
                }
            }
        }
    })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        println(e.toString())

        // The position passed on can be RecyclerView.NO_POSITION for a child whose adapter
        // position is not known.
        if (mGestureDetector.onTouchEvent(e)) {
            val child: View? = view.findChildViewUnder(e.x, e.y)
            if (child != null) {
                onItemClick?.invoke(child, view.getChildAdapterPosition(child))
                return true
            }
        }
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}
}
