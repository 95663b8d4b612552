/*
 * Draws a header above each item that needTop selects in a vertical, non-reversed linear list, and
 * reserves the header's height as that item's top offset. Inflated header views come from
 * GroupViewCache, keyed by adapter position. Each frame, onDraw requests the headers of visible
 * items, onDrawOver pins the smallest requested one, and releaseToRecycle pools the views that
 * were not requested.
 */
package com.brimemex.dls.marble.common.recyclerview.itemdecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.inflate
import java.util.LinkedList
import kotlin.math.min

/**
 * findPreTop gives the header position to pin when the topmost header is fully visible, or a
 * negative value when there is none; binder fills a header view for an adapter position.
 */
class GroupTopDecoration(
    recyclerView: RecyclerView
    , @LayoutRes private val layoutId: Int
    , private val needTop: (position: Int) -> Boolean
    , private val findPreTop: (start: Int) -> Int
    , private val binder: (index: Int, view: View) -> Unit) : RecyclerView.ItemDecoration() {

    private val cache: GroupViewCache = GroupViewCache(layoutId, recyclerView, binder)
    private var observedAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Moves the cache's data-observer registration only when the adapter instance changes; a null
     * adapter just unregisters the old one.
     */
    private fun observeAdapter(parent: RecyclerView) {
        val adapter = parent.adapter
        if (adapter === observedAdapter) return
        observedAdapter?.unregisterAdapterDataObserver(cache)
        adapter?.registerAdapterDataObserver(cache)
        observedAdapter = adapter
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!isLinearAndVertical(parent)) return
        observeAdapter(parent)
        val holder = parent.getChildViewHolder(view)
        // begin returns earlier views to the reusable pool, so repeated offset queries reuse a
        // measured header, and its height becomes the gap that onDraw paints into.
        if (needTop(holder.adapterPosition)) {
            cache.begin()
            outRect.top = cache.getViewByPosition(holder.adapterPosition).height
        }
        return
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!isLinearAndVertical(parent)) return

        // Header with the smallest position fetched since onDraw called begin; when it is null,
        // nothing is pinned.
        cache.startPositionOffShowingTop?.let {
            val holder = parent.findViewHolderForAdapterPosition(it.position)
            if (holder != null) {
                val top = holder.itemView
                // A negative value means the item's header is partly scrolled above the top edge,
                // so it is redrawn pinned at y 0.
                val resetHeight = top.top - it.view.height
                if (resetHeight < 0) {
                    c.save()
                    c.translate(top.left.toFloat(), 0f)
                    it.view.draw(c)
                } else {
                    val preTop = findPreTop(it.position)
                    if (preTop >= 0) {
                        val temp = cache.getViewByPosition(preTop)
                        // Example: item top 60 with both headers 40 high gives resetHeight 20 and
                        // tempOffset -20, so the previous header is drawn from -20 to 20 and
                        // pushed up; with item top 100 the offset clamps to 0.
                        val tempOffset = resetHeight - temp.height
                        c.translate(top.left.toFloat(), min(tempOffset, 0).toFloat())
                        temp.draw(c)
                    }
                }
            }
        }

        // Views not requested this frame go to the recycled pool and are rebound for other
        // positions.
        cache.releaseToRecycle()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!isLinearAndVertical(parent)) return
        // Moves last frame's views into the position-keyed pool, so headers still on screen are
        // reused without rebinding.
        cache.begin()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val adapterPos = parent.getChildAdapterPosition(child)
            if (needTop(adapterPos)) {
                c.save()
                val top = cache.getViewByPosition(adapterPos)
                c.translate(child.left.toFloat(), (child.top - top.height).toFloat())
                top.draw(c)
                c.restore()
            }
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so vertical grids pass this check too.
     */
    private fun isLinearAndVertical(parent: RecyclerView): Boolean {
        val layout = parent.layoutManager
        return when {
            layout !is LinearLayoutManager -> false
            LinearLayoutManager.VERTICAL != layout.orientation -> false
            layout.reverseLayout -> false
            else -> true
        }
    }

    /**
     * Holds three pools: cached keeps last frame's views by position for reuse as they are, using
     * holds the views handed out since begin, and recycled holds views that are rebound before
     * reuse.
     */
    private class GroupViewCache(
        @LayoutRes private val layoutId: Int,
        private val recyclerView: RecyclerView,
        private val binder: (index: Int, view: View) -> Unit) : RecyclerView.AdapterDataObserver() {
        /**
         * Binds before measuring so that the size reflects the bound content.
         */
        private fun update(vp: ViewPosition, pos: Int) {
            vp.position = pos
            binder(pos, vp.view)
            measureView(vp.view, recyclerView)
        }

        private val cached = SparseArray<ViewPosition>()
        private val using = mutableListOf<ViewPosition>()
        private val recycled = LinkedList<ViewPosition>()

        fun begin() {
            using.forEach {
                cached.put(it.position, it)
            }
            using.clear()
        }

        fun getViewByPosition(position: Int): View {
            val cache = cached[position]
            return when {
                cache != null -> {
                    cached.remove(position)
                    using.add(cache)
                    cache.view
                }
                // Takes the most recently recycled view and skips binding only when it already
                // shows this position; the -1 set by onChanged forces a rebind.
                recycled.size > 0 -> {
                    val holder = recycled.removeLast()
                    if (holder.position != position) {
                        update(holder, position)
                    }
                    using.add(holder)
                    holder.view
                }
                else -> {
                    val v = recyclerView.inflate(layoutId)
                    val holder = ViewPosition(position, v)
                    update(holder, position)
                    using.add(holder)
                    v
                }
            }
        }

        fun releaseToRecycle() {
            (0 until cached.size()).forEach {
                recycled.add(cached.valueAt(it))
            }
            cached.clear()
        }

        // The item in use with the smallest adapter position
        val startPositionOffShowingTop: ViewPosition?
            get() {
                // Linear scan over using that returns null when it is empty; among equal
                // positions, the first one is kept.
                var rs: ViewPosition? = null
                val iterator = using.iterator()
                if (iterator.hasNext()) {
                    rs = iterator.next()
                    if (iterator.hasNext()) {
                        var minPosition = rs.position
                        do {
                            val e = iterator.next()
                            if (minPosition > e.position) {
                                minPosition = e.position
                                rs = e
                            }
                        } while (iterator.hasNext())
                    }
                }
                return rs
            }

        /**
         * Any data change invalidates positions: each view in use gets position -1 and moves to
         * recycled, so it is rebound on its next request.
         */
        override fun onChanged() {
            using.forEach {
                it.position = -1
                recycled.add(it)
            }
            using.clear()
        }

        /**
         * Lays the header out at the origin so that draw renders it wherever the caller has
         * translated the canvas.
         */
        private fun measureView(view: View, parent: View) {
            if (view.layoutParams == null) {
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            var widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val widthPadding = parent.paddingLeft + parent.paddingRight
            // Example: a parent 1080 wide with 16px padding on each side gives a MATCH_PARENT
            // header exactly 1048, and a WRAP_CONTENT one at most 1048.
            widthSpec = ViewGroup.getChildMeasureSpec(widthSpec, widthPadding, view.layoutParams.width)

            val height = view.layoutParams.height
            // A positive layout height is applied exactly; WRAP_CONTENT or MATCH_PARENT lets the
            // header take its content height.
            val heightSpec = when {
                height > 0 -> View.MeasureSpec.makeMeasureSpec(view.layoutParams.height, View.MeasureSpec.EXACTLY)
                else -> View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

            }
            view.measure(widthSpec, heightSpec)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }

        /**
         * Every range notification falls back to the full invalidation in onChanged.
         */
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            onChanged()

        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onChanged()

        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            onChanged()
        }
    }

    private class ViewPosition(var position: Int, val view: View)
}
