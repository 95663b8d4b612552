/*
 * Spacing for the picker grid. The gap is 2dp in pixels, computed once from the system display
 * density.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.view

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格内各列之间、各行之间留相同的间隔，两侧不留
 */
class PickMediaItemDecoration : RecyclerView.ItemDecoration() {
    private val gap = (2 * Resources.getSystem().displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val span = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = parent.getChildAdapterPosition(view) % span
        // With 3 spans and a 6px gap, columns 0, 1 and 2 get left/right insets of 0/4, 2/2 and
        // 4/0. Neighbours add up to 6, outer edges get 0, and every cell loses 4, so the widths
        // stay equal.
        outRect.set(column * gap / span, 0, gap - (column + 1) * gap / span, gap)
    }
}
