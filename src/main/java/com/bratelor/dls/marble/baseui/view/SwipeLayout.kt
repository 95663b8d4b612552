/*
 * A ViewGroup whose first child is the visible content and whose later children sit just beyond
 * one edge, revealed by scrolling the layout's own content with scrollTo and scrollBy. Both
 * onInterceptTouchEvent and onTouchEvent pass each event to handleTouchEvent. On down it records
 * the points and collapses the other instance held in the shared viewCache. On move it decides
 * whether the gesture is a swipe and scrolls within limits. On up it either settles open or closed
 * from velocity and distance, or reports a tap. expand and revoke animate the scroll, update
 * expanded and then notify the SwipeListener. onMeasure must run before any drag, because it sets
 * the distances that every drag and animation is clamped to.
 */
package com.bratelor.dls.marble.baseui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import kotlin.math.abs

/**
 * Layout that can slide away.
 */
class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Point when touch down.
     */
    private var firstPointF = PointF(0f, 0f)

    /**
     * Point when touching down, starting touch move, and touching up.
     */
    private var lastPointF = PointF(0f, 0f)

    /**
     * One of [DRAG_EDGE_LEFT]、[DRAG_EDGE_TOP]、[DRAG_EDGE_RIGHT]、[DRAG_EDGE_BOTTOM]
     */
    private var dragEdge: Int = DRAG_EDGE_RIGHT

    /**
     * Max distance of animation expand and drag.
     */
    private var maxExpandDistance = 0

    /**
     * Max distance of only drag.
     */
    private var maxDragDistance = 0

    /**
     * Computes velocity methods easily.
     */
    private var velocityTracker: VelocityTracker? = null

    /**
     * System [MotionEvent] touch event pointer.
     */
    private var pointerId: Int = 0

    /**
     * Has been expanded?
     */
    private var expanded = false

    /**
     * Whether this can handle touch event.
     */
    private var canDrag = true

    /**
     * Listener listening on clicking and animation.
     */
    private var swipeListener: SwipeListener? = null

    /**
     * Minimum distance a touch must move to count as a drag.
     */
    private var touchSlop = 0

    /**
     * Maximum fling velocity of the system.
     */
    private var maxVelocity = 0

    /**
     * True once interceptParentTouchEvent sees a move along the drag axis toward the hidden view,
     * or any axis-dominant move while expanded. It stays true until the next up or cancel.
     */
    private var dragging = false

    /**
     * These members belong to the class, not to an instance, so touching and viewCache are shared
     * by every SwipeLayout in the process.
     */
    companion object {
        const val TAG = "SwipeLayoutLog"

        /**
         * Hidden view sits at the left edge.
         */
        const val DRAG_EDGE_LEFT: Int = 0

        /**
         * Hidden view sits at the top edge.
         */
        const val DRAG_EDGE_TOP: Int = 1

        /**
         * Hidden view sits at the right edge.
         */
        const val DRAG_EDGE_RIGHT: Int = 2

        /**
         * Hidden view sits at the bottom edge.
         */
        const val DRAG_EDGE_BOTTOM: Int = 3

        /**
         * View is on touching.
         */
        var touching = false

        /**
         * View cache for swiping and collapsing.
         */
        var viewCache: SwipeLayout? = null
    }

    /**
     * Both values come from ViewConfiguration already scaled to the screen density, so they are in
     * pixels.
     */
    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        val configuration1 = ViewConfiguration.get(context)
        maxVelocity = configuration1.scaledMaximumFlingVelocity
    }

    /**
     * Only the child at index 0 decides the layout's size. Each later visible child is measured
     * with its cross axis forced to the content's size, and its size along the drag axis becomes
     * both maxExpandDistance and maxDragDistance. For example, with the right edge, a 300x80
     * content and an action child that wraps to 120 wide, the action child is measured 120x80 and
     * the limit is 120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A clickable view's default onTouchEvent returns true for the down, so the following move
        // and up events keep arriving here even when no child consumes them.
        isClickable = true

        var childW = 0
        var childH = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            // The check is on index, not on the first visible child, so a GONE first child leaves
            // childW and childH at 0 for the children after it.
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
                childW = child.measuredWidth
                childH = child.measuredHeight
            } else {
                /**
                 * Note: make measure mode EXACTLY
                 * Note: 测量模式改为精确
                 */
                when (dragEdge) {
                    DRAG_EDGE_LEFT, DRAG_EDGE_RIGHT -> {
                        measureChild(
                            child, widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY)
                        )
                        maxExpandDistance = child.measuredWidth
                    }
                    DRAG_EDGE_TOP, DRAG_EDGE_BOTTOM -> {
                        measureChild(
                            child, MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY),
                            heightMeasureSpec
                        )
                        maxExpandDistance = child.measuredHeight
                    }
                }
                maxDragDistance = maxExpandDistance
            }
        }
        // The hidden children are not counted, so they lie outside the measured bounds until
        // scrolling brings them in.
        setMeasuredDimension(paddingLeft + paddingRight + childW, paddingTop + paddingBottom + childH)
    }

    /**
     * The content is placed at the padding origin and every other child is placed just outside the
     * chosen edge. With paddingLeft 0, a content width of 300 and a 120-wide child on the right
     * edge, the child is laid out at 300..420, and scrollX 120 shows it fully.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var contentLeft = paddingLeft
        var contentTop = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            if (i == 0) {
                child.layout(contentLeft, contentTop, contentLeft + child.measuredWidth, contentTop + child.measuredHeight)
                contentLeft += child.measuredWidth
                contentTop += child.measuredHeight
            } else {
                when (dragEdge) {
                    DRAG_EDGE_LEFT -> child.layout(
                        paddingLeft - child.measuredWidth, paddingTop,
                        paddingLeft,
                        paddingTop + child.measuredHeight
                    )
                    DRAG_EDGE_TOP -> child.layout(
                        paddingLeft, paddingTop - child.measuredHeight,
                        paddingLeft + child.measuredWidth,
                        paddingTop
                    )
                    DRAG_EDGE_RIGHT -> child.layout(
                        contentLeft, paddingTop, contentLeft + child.measuredWidth,
                        paddingTop + child.measuredHeight
                    )
                    DRAG_EDGE_BOTTOM -> child.layout(
                        paddingLeft, contentTop, paddingLeft + child.measuredWidth,
                        contentTop + child.measuredHeight
                    )
                }
            }
        }
        // A new layout can change maxExpandDistance, so an open layout is animated again from its
        // current scroll to the full distance.
        if (expanded) {
            expand()
        }
    }

    /**
     * Handle touch event in road [onTouchEvent] or road [onInterceptTouchEvent].
     */
    fun handleTouchEvent(ev: MotionEvent): Boolean {
        // The tracker collects every event of the gesture, including the down, so fling has
        // samples to compute velocity from.
        acquireVelocityTracker(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used, so scrolling this view does not shift the
                // reference points.
                firstPointF.set(ev.rawX, ev.rawY)
                lastPointF.set(ev.rawX, ev.rawY)
                pointerId = ev.getPointerId(0)
                // 拖拽不同 View 时收回上一个 View 的侧滑按钮
                if (viewCache != null && viewCache != this) {
                    viewCache!!.revoke()
                }
                // 触摸过当前 View，则标记上
                if (!touching) {
                    touching = true
                }
            }
            // With dragging disabled, moves are ignored here but down and up still run, so taps
            // and collapsing another instance keep working.
            MotionEvent.ACTION_MOVE -> {
                if (!canDrag) {
                    return false
                }
                interceptParentTouchEvent(ev)
                move(ev)
                // Returning true steals the rest of the gesture from the children when called from
                // onInterceptTouchEvent, and consumes it when called from onTouchEvent.
                if (dragging) {
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    fling()
                } else if (abs(ev.rawX - firstPointF.x) < touchSlop && abs(ev.rawY - firstPointF.y) < touchSlop) {
                    swipeListener?.takeIf { !expanded }?.onClick(this)
                }
                lastPointF.set(0f, 0f)
                releaseVelocityTracker()
                touching = false
                // dragging is cleared only after it has decided the return value, so the release
                // that ends a drag is claimed rather than treated as a tap.
                if (dragging) {
                    dragging = false
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val intercept = handleTouchEvent(event)
        // When no drag is claimed, ViewGroup handling runs, which returns true because the layout
        // is clickable.
        return if (!intercept) super.onTouchEvent(event) else intercept
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercept = handleTouchEvent(ev)
        // Interception happens if either the framework or the drag logic asks for it.
        return super.onInterceptTouchEvent(ev) || intercept
    }

    /**
     * Parent View should not interfere with touch event on this View after this View
     * require touch event.
     */
    private fun interceptParentTouchEvent(ev: MotionEvent) {
        // These deltas are measured from the last point a drag function processed, not from the
        // down point.
        val x = ev.rawX - lastPointF.x
        val y = ev.rawY - lastPointF.y
        when (dragEdge) {
            // For the left edge, the gesture is claimed when horizontal motion dominates and the
            // layout is already open (so it can close in either direction) or the finger is right
            // of where it went down. Disallowing intercept stops ancestors such as a scrolling
            // list from taking over the gesture.
            DRAG_EDGE_LEFT -> if (abs(x) > abs(y)) {
                if (expanded || ev.rawX > firstPointF.x) {
                    parent.requestDisallowInterceptTouchEvent(true) //DISALLOW
                    if (!dragging) {
                        dragging = true
                    }
                }
            }
            DRAG_EDGE_TOP -> if (abs(y) > abs(x)) {
                if (expanded || ev.rawY > firstPointF.y) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    if (!dragging) {
                        dragging = true
                    }
                }
            }
            // For the right edge, the reveal direction is the finger moving left of its down
            // point.
            DRAG_EDGE_RIGHT -> if (abs(x) > abs(y)) {
                if (expanded || ev.rawX < firstPointF.x) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    if (!dragging) {
                        dragging = true
                    }
                }
            }
            DRAG_EDGE_BOTTOM -> if (abs(y) > abs(x)) {
                if (expanded || ev.rawY < firstPointF.y) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    if (!dragging) {
                        dragging = true
                    }
                }
            }
        }
    }

    /**
     * Judge which direction this View is and handle.
     */
    private fun move(ev: MotionEvent) {
        // Scrolling starts only after the total displacement from down reaches touchSlop along the
        // edge's axis. It runs whether or not dragging has been set.
        when (dragEdge) {
            DRAG_EDGE_LEFT -> if (abs(ev.rawX - firstPointF.x) >= touchSlop) {
                dragLeft(ev)
            }
            DRAG_EDGE_TOP -> if (abs(ev.rawY - firstPointF.y) >= touchSlop) {
                dragTop(ev)
            }
            DRAG_EDGE_RIGHT -> if (abs(ev.rawX - firstPointF.x) >= touchSlop) {
                dragRight(ev)
            }
            DRAG_EDGE_BOTTOM -> if (abs(ev.rawY - firstPointF.y) >= touchSlop) {
                dragBottom(ev)
            }
        }
    }

    /**
     * Handle a drag move when the hidden view is at the left edge.
     * Scrolls and clamps between closed and the max drag distance.
     */
    private fun dragLeft(ev: MotionEvent) {
        val offsetX = ev.rawX - lastPointF.x
        // The scroll moves opposite to the finger. A finger moving right by 10 lowers scrollX by
        // 10, which shifts the content right and uncovers the left child.
        scrollBy(-offsetX.toInt(), 0)
        lastPointF.set(ev.rawX, ev.rawY)

        // 没有继续拖拽的缓冲
        if (offsetX < 0 && abs(scrollX) - abs(offsetX) <= 0) {
            // A step back toward closed that would pass zero snaps to 0, so the left layout never
            // scrolls to the positive side.
            scrollTo(0, 0)
        }

        // 继续拖拽
        if (offsetX > 0 && abs(scrollX) >= maxDragDistance) {
            // If the limit is 120 and scrollX is -115, a 10-pixel move right gives -125, which is
            // pinned to -120.
            scrollTo(-maxDragDistance, 0)
        }
    }

    /**
     * This is the vertical form of dragLeft: a negative scrollY uncovers the top child, and it is
     * clamped to the range -maxDragDistance..0.
     */
    private fun dragTop(ev: MotionEvent) {
        val offsetY = ev.rawY - lastPointF.y
        scrollBy(0, -offsetY.toInt())
        lastPointF.set(ev.rawX, ev.rawY)

        // 没有继续拖拽的缓冲
        if (offsetY < 0 && abs(scrollY) - abs(offsetY) <= 0) {
            scrollTo(0, 0)
        }

        // 继续拖拽
        if (offsetY > 0 && abs(scrollY) >= maxDragDistance) {
            scrollTo(0, -maxDragDistance)
        }
    }

    /**
     * A finger moving left by 10 gives offsetX -10 and raises scrollX by 10, uncovering the right
     * child. The result is clamped to 0..maxDragDistance.
     */
    private fun dragRight(ev: MotionEvent) {
        val offsetX = ev.rawX - lastPointF.x
        scrollBy(-offsetX.toInt(), 0)
        lastPointF.set(ev.rawX, ev.rawY)

        // 没有继续拖拽的缓冲
        if (offsetX > 0 && abs(scrollX) - abs(offsetX) <= 0) {
            scrollTo(0, 0)
        }

        // 继续拖拽
        if (offsetX < 0 && abs(scrollX) >= maxDragDistance) {
            scrollTo(maxDragDistance, 0)
        }
    }

    /**
     * This is the vertical form of dragRight: a positive scrollY uncovers the bottom child, up to
     * maxDragDistance.
     */
    private fun dragBottom(ev: MotionEvent) {
        val offsetY = ev.rawY - lastPointF.y
        scrollBy(0, -offsetY.toInt())
        lastPointF.set(ev.rawX, ev.rawY)

        // 没有继续拖拽的缓冲
        if (offsetY > 0 && abs(scrollY) - abs(offsetY) <= 0) {
            scrollTo(0, 0)
        }

        // 继续拖拽
        if (offsetY < 0 && abs(scrollY) >= maxDragDistance) {
            scrollTo(0, maxDragDistance)
        }
    }

    private fun fling() {
        // A unit of 1000 gives velocity in pixels per second, capped at the system's maximum fling
        // velocity.
        velocityTracker!!.computeCurrentVelocity(1000, maxVelocity.toFloat())
        when (dragEdge) {
            // A fling faster than 1000 px/s toward the reveal side opens the layout, and one
            // faster than 1000 px/s the other way closes it. A slower release settles by distance:
            // with a limit of 120, scrollX -60 opens and -59 closes. The half is integer division,
            // so a limit of 121 also uses 60.
            DRAG_EDGE_LEFT -> {
                val velocityX = velocityTracker!!.getXVelocity(pointerId)
                if (velocityX > 1000) {
                    expand()
                } else if (velocityX < -1000) {
                    revoke()
                } else if (abs(scrollX) >= maxExpandDistance / 2) {
                    expand()
                } else if (abs(scrollX) < maxExpandDistance / 2) {
                    revoke()
                }
            }
            DRAG_EDGE_TOP -> {
                val velocityY = velocityTracker!!.getYVelocity(pointerId)
                if (velocityY > 1000) {
                    expand()
                } else if (velocityY < -1000) {
                    revoke()
                } else if (abs(scrollY) >= maxExpandDistance / 2) {
                    expand()
                } else if (abs(scrollY) < maxExpandDistance / 2) {
                    revoke()
                }
            }
            DRAG_EDGE_RIGHT -> {
                val velocityX = velocityTracker!!.getXVelocity(pointerId)
                if (velocityX < -1000) {
                    expand()
                } else if (velocityX > 1000) {
                    revoke()
                } else if (abs(scrollX) >= maxExpandDistance / 2) {
                    expand()
                } else if (abs(scrollX) < maxExpandDistance / 2) {
                    revoke()
                }
            }
            DRAG_EDGE_BOTTOM -> {
                val velocityY = velocityTracker!!.getYVelocity(pointerId)
                if (velocityY < -1000) {
                    expand()
                } else if (velocityY > 1000) {
                    revoke()
                } else if (abs(scrollY) >= maxExpandDistance / 2) {
                    expand()
                } else if (abs(scrollY) < maxExpandDistance / 2) {
                    revoke()
                }
            }
        }
    }

    private fun expand() {
        // The cache is set before the animation runs, so a down on another instance collapses this
        // one even while it is still opening.
        viewCache = this

        // The target sign follows the edge: the left and top edges open to negative scroll, and
        // the right and bottom edges open to positive scroll.
        var animator = when (dragEdge) {
            DRAG_EDGE_LEFT -> ValueAnimator.ofInt(scrollX, -maxExpandDistance).apply {
                addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            }
            DRAG_EDGE_TOP -> ValueAnimator.ofInt(scrollY, -maxExpandDistance).apply {
                addUpdateListener { scrollTo(0,it.animatedValue as Int) }
            }
            DRAG_EDGE_RIGHT -> ValueAnimator.ofInt(scrollX, maxExpandDistance).apply {
                addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
            }
            DRAG_EDGE_BOTTOM -> ValueAnimator.ofInt(scrollY, maxExpandDistance).apply {
                addUpdateListener { scrollTo(0, it.animatedValue as Int) }
            }
            else -> ValueAnimator.ofInt(scrollX, maxExpandDistance)
        }

        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // expanded changes only when the animation ends, so checks made during the 100 ms
                // still see the old state.
                expanded = true
                swipeListener?.onExpand(this@SwipeLayout)
            }
        })
        animator.duration = 100
        animator.start()
    }

    /**
     * This animates whichever axis the edge uses back to zero over 100 ms. It leaves viewCache
     * pointing at this instance.
     */
    private fun revoke() {
        val animator: ValueAnimator = when (dragEdge) {
            DRAG_EDGE_LEFT, DRAG_EDGE_RIGHT -> {
                ValueAnimator.ofInt(scrollX, 0).apply {
                    addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                }
            }
            DRAG_EDGE_TOP, DRAG_EDGE_BOTTOM -> {
                ValueAnimator.ofInt(scrollY, 0).apply {
                    addUpdateListener { scrollTo(0, it.animatedValue as Int) }
                }
            }
            else -> {
                ValueAnimator.ofInt(scrollX, 0).apply {
                    addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                }
            }
        }
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                expanded = false
                swipeListener?.onRevoke(this@SwipeLayout)
            }
        })
        animator.duration = 100
        animator.start()
    }

    /**
     * This resets the scroll at once without animation and notifies onRevoke synchronously.
     * viewCache is not changed.
     */
    fun quickRevoke() {
        scrollTo(0, 0)
        expanded = false
        swipeListener?.onRevoke(this)
    }

    private fun acquireVelocityTracker(event: MotionEvent) {
        // The tracker is obtained lazily from the pool on the first event of a gesture and
        // released on up or cancel, so each gesture starts empty.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(event)
    }

    private fun releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker!!.clear()
            // recycle returns the tracker to the pool, and the field is set to null so the next
            // gesture obtains a fresh one.
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    /**
     * Revoke and forget the cached expanded view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The cached instance may be a different layout from the one being detached. Any detach
        // collapses it and clears the shared reference.
        if (viewCache != null) {
            viewCache!!.revoke()
            viewCache = null
        }
    }

    /**
     * Set could this drag.
     */
    fun setCanDrag(can: Boolean) {
        // Only move handling checks this flag.
        canDrag = can
    }

    /**
     * Set [SwipeLayout.SwipeListener].
     */
    fun setSwipeListener(listener: SwipeListener) {
        swipeListener = listener
    }

    /**
     * onExpand and onRevoke fire when the 100 ms animation ends, or at once from quickRevoke.
     * onClick fires only for a tap while collapsed.
     */
    interface SwipeListener {
        fun onExpand(layout: SwipeLayout?)
        fun onRevoke(layout: SwipeLayout?)
        fun onClick(layout: SwipeLayout?)
    }
}
