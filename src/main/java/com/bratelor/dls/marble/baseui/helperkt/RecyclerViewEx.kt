package com.bratelor.dls.marble.baseui.helperkt

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.application.ApplicationManager

/**
 * Attach a click event to RecyclerView, the parameter is row coordinates, it contains a safeClick, cannot be used in a long-click scenario
 *
 * @param block receives the layout position and the clicked child view
 */
fun RecyclerView.setItemClickListener(block: (position: Int, view: View) -> Unit) {
    val gestureDetector = GestureDetector(
        ApplicationManager.getContext(),
        object : GestureDetector.SimpleOnGestureListener() {
            // Not called after a long press, so long presses never reach block.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                e?.let {
                    findChildViewUnder(it.x, it.y)?.run {
                        this.trigger {
                            // May be RecyclerView.NO_POSITION when the tapped child's holder has
                            // no layout position.
                            val position = getChildLayoutPosition(it)
                            block(position, it)
                        }
                    }
                }
                // super returns false, so the touch is never intercepted and child views still
                // receive every event.
                return super.onSingleTapUp(e)
            }
        })
    addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(e)
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

        }
    })
}
