/*
 * Gives every item under a GridLayoutManager horizontal offsets so that the gap between
 * neighbouring columns is always innerGap with no outer gap, plus fixed top and bottom offsets.
 */
package com.brimemex.dls.marble.common.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 使每个item之间的间隔一样
 * 偏移量取整，可能出现+-1px的情况
 */

class GridAverageGapDecoration(private val innerGap: Int, private val top: Int = 0, private val bottom: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount.toFloat()
            val itemWidth = (parent.width - parent.paddingStart - parent.paddingEnd) / spanCount
            val itemRealWidth = (parent.width - parent.paddingStart - parent.paddingEnd - innerGap * (spanCount - 1)) / spanCount
            // The column is the adapter position modulo the span count.
            val column = parent.getChildAdapterPosition(view) % spanCount

            // Example: 300px wide, 3 spans and gap 30 give itemWidth 100 and itemRealWidth 80, so
            // the columns get left/right offsets of 0/20, 10/10 and 20/0, and each gap sums to 30.
            val currLeft = innerGap - (column * itemWidth - (column - 1) * innerGap - column * itemRealWidth - firstLeft)
            val currRight = itemWidth - itemRealWidth - currLeft

            outRect.set(currLeft.toInt(), top, currRight.toInt(), bottom)
        }
    }

    /**
     * Stays 0, so it drops out of the left-offset formula.
     */
    private var firstLeft: Int = 0
}
