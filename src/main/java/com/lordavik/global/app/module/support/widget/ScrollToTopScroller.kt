/*
 * A smooth scroller that lines the target item up with the top of the list and gets there faster
 * than the stock LinearSmoothScroller.
 */
package com.lordavik.global.app.module.support.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.sqrt

class ScrollToTopScroller(context: Context) : LinearSmoothScroller(context) {
    /**
     * SNAP_TO_START makes calculateDyToMakeVisible align the target's top edge with the list's
     * top.
     */
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }


    override fun onTargetFound(targetView: View, state: RecyclerView.State, action: Action) {
        val dx = calculateDxToMakeVisible(targetView, horizontalSnapPreference)
        val dy = calculateDyToMakeVisible(targetView, verticalSnapPreference)
        // This is the straight-line pixel distance, summed as a Double for sqrt; for example, dx 0
        // and dy -300 give 300.
        val distance = sqrt(dx * dx + dy.toDouble() * dy).toInt()
        val time = calculateTimeForDeceleration(distance)
        // A distance of 0 gives a time of 0, so a target already in place sets no action.
        if (time > 0) {
            // run the deceleration three times faster than the default
            action.update(-dx, -dy, time /3, mDecelerateInterpolator)
        }
    }
}
