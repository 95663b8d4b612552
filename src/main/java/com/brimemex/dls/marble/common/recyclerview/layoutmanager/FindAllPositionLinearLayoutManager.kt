package com.brimemex.dls.marble.common.recyclerview.layoutmanager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class FindAllPositionLinearLayoutManager: LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Assigned on the first layout pass. Calling findViewByPosition before any layout throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerIn:RecyclerView.Recycler

    /**
     * True while the super layout runs, whose own lookups must find only laid-out views.
     */
    private var inLayout = false

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        inLayout = true
        super.onLayoutChildren(recycler, state)
        inLayout = false
        recyclerIn = recycler
    }

    /**
     * Positions outside the laid-out range fall back to the recycler, so they still return a
     * measured view instead of null. The layout and a smooth scroll, which look positions up for
     * themselves, get null as usual.
     */
    override fun findViewByPosition(position: Int): View? {
        var result = super.findViewByPosition(position)
        if (result == null && !inLayout && !isSmoothScrolling) {
            result = findViewByPositionWithRecycler(position)
        }
        return result
    }

    /**
     * The view is measured with no used space and then handed back to the recycler. It is never
     * attached, so only its measured size should be read.
     */
    private fun findViewByPositionWithRecycler(position: Int): View {
        val view = recyclerIn.getViewForPosition(position)
        measureChildWithMargins(view, 0, 0)
        recyclerIn.recycleView(view)
        return view
    }
}
