/*
 * Shows adapter pages one at a time in a vertical stack and turns a nested child's overscroll into
 * page turns. Only the previous, current and next pages stay attached, tracked in views, and the
 * single scroll offset drives every translation through scrollViews. Vertical nested scroll events
 * move scroll, with half-speed resistance while a touch goes past its resting range. On release or
 * fling, crossing a drag threshold starts an animator that slides the neighbour into place, then
 * resets scroll, moves currentIndex, swaps the attached pages and notifies pageScrollListener.
 * While that animator runs, new nested scrolls are refused and ongoing ones are ignored.
 */
package com.bratelor.dls.marble.baseui.view.nestedTransScroll

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.core.view.NestedScrollingParent3
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat

import com.bratelor.dls.marble.basesdk.utils.ResUtils

import java.util.LinkedList

/**
 * description：支持页面过渡叠加式滑动的Layout
 * 1.支持子节点切换
 * 2.可以设置header
 */
class NestedTransScrollView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NestedScrollingParent3 {

    private data class ViewPosition(val view: View, val position: Int)

    var header: Header? = null
        set(value) {
            field = value
            //之前有header要先删除
            headView?.let { removeView(it) }

            // Setting null only removes the old view; otherwise the view from getView is added as
            // a child, and its height later sets the gap above the current page.
            headView = value?.getView(this)
            headView?.let { addView(it) }

        }
    var footer: Footer? = null
        set(value) {
            field = value
            // The old footer view leaves before the new one is added, so at most one footer view
            // is attached.
            footView?.let { removeView(it) }

            footView = value?.getView(this)
            footView?.let { addView(it) }
        }

    //数据list
    var adapter: Adapter? = null
        set(value) {
            //关闭上一个adapter
            clearViews()
            //打开下个adapter
            field = value
            // clearViews runs before field changes, so destroyView reaches the adapter that
            // created the views; the new adapter then builds pages around the unchanged
            // currentIndex.
            refreshViews()
        }


    var currentIndex = 0
        set(value) {
            field = value
            // No range check is made and scroll is not reset; release drops pages more than one
            // away, refresh creates missing neighbours, and pageScrollListener is not called.
            releaseUnNeedView()
            refreshViews()
        }

    //不可见HeightView是正好看不到前一页或者后一页
    private val headerHeight
        get() = headView?.height ?:0
    /**
     * Both heights read 0 when there is no header or footer view, or before it has been measured.
     */
    private val footerHeight
        get() = footView?.height ?:0

    /**
     *系统父处理工具类
     * */
    private val helper: NestedScrollingParentHelper =
            NestedScrollingParentHelper(this)

    /**
     *正在显示的view列表
     * */
    private val views = LinkedList<ViewPosition>()
    /**
     *头尾view
     * */
    private var footView: View? = null
    private var headView: View? = null

    /**
     * 滑动的距离
     * */
    private var scroll: Int = 0

    /**
     * 滑动的最小距离
     * */
    var minScrollValue: Int = -ResUtils.dp2pxInSize(168f)
    /**
     * Extra distance past minScrollValue (upward) or past 0 (downward) that a drag must reach
     * before release turns the page.
     */
    var minDragDistance: Int = ResUtils.dp2pxInSize(50f)

    /**
     * True while a page-turn animator runs; the nested scroll callbacks check it and return early.
     */
    private var scrollAnimating: Boolean = false

    //清空所有子View
    private fun clearViews() {
        // Every destroy runs inside one startUpdate/finishUpdate pair; with no adapter, the views
        // are still removed and forgotten.
        adapter?.startUpdate()
        views.forEach {
            adapter?.destroyView(this, it.view, it.position)
            removeView(it.view)
        }
        adapter?.finishUpdate()
        views.clear()
    }

    private fun refreshViews() {
        adapter?.let {
            // Builds at most three pages and skips positions outside 0 until count; e.g. count 1
            // with currentIndex 0 gives only page 0.
            it.startUpdate()

            //创建小于currentIndex
            if (currentIndex - 1 >= 0 && currentIndex - 1 < it.count) {
                createViewInPosition(it, currentIndex - 1)
            }

            //创建currentIndex
            if (currentIndex < it.count) {
                createViewInPosition(it, currentIndex)
            }

            //创建大于currentIndex
            if (currentIndex + 1 < it.count) {
                createViewInPosition(it, currentIndex + 1)
            }

            // The adapter is told the index after every refresh, including refreshes that created
            // nothing.
            adapter?.setCurrentIndex(currentIndex)
            adapter?.finishUpdate()
        }
    }


    private fun createViewInPosition(adapter:Adapter, i: Int) {
        // refreshViews only passes positions below count; any other position throws here.
        if (i >= adapter.count || i < 0) throw IllegalStateException("currentIndex illegal")
        // A position that is already attached is left alone, so repeated refreshes never add a
        // page twice.
        views.forEach {
            if (it.position == i) {
                return
            }
        }

        val childView = adapter.instantiateView(this, i)
        views.add(ViewPosition(childView, i))
        if (childView.layoutParams == null) {
            // FrameLayout's default params fill the parent, so each page covers the whole
            // container.
            childView.layoutParams = generateDefaultLayoutParams()
        }
        addView(childView, childCount, childView.layoutParams)
    }

    private fun releaseUnNeedView() {
        val iterator = views.iterator()
        adapter?.startUpdate()
        while (iterator.hasNext()) {
            val it = iterator.next()
            // Keeps only currentIndex-1 to currentIndex+1; e.g. moving from 3 to 4 destroys page
            // 2.
            if (it.position < currentIndex - 1 || it.position > currentIndex + 1) {
                adapter?.destroyView(this, it.view, it.position)
                removeView(it.view)
                iterator.remove()
            }
        }
        adapter?.finishUpdate()
    }

    //根据scroll赋予子View属性
    private fun scrollViews() {
        // The previous page sits above the current one with the header's height between them, and
        // the next page sits below with the footer's height between; e.g. height 1000,
        // footerHeight 100 and scroll -300 put the current page at -300, the footer at 700 and the
        // next page at 800.
        for (i in views) {
            when {
                currentIndex == i.position -> {
                    i.view.translationY = scroll.toFloat()//currentIndex处的view移动
                }
                currentIndex > i.position -> i.view.translationY =
                        (-height - headerHeight + scroll).toFloat()
                currentIndex < i.position -> i.view.translationY =
                        (height + footerHeight + scroll).toFloat()
            }
        }
        //上一页和下一页
        footView?.translationY = (height + scroll).toFloat()
        headView?.translationY = (-(headView?.height?:0) + scroll).toFloat()

        // These state callbacks fire on every reposition, not only when the threshold is crossed.
        if (scrollToLoadNext()) {
            footer?.onReleaseToLoad()
        } else {
            footer?.onPreDrag()
        }

        if (scrollToLoadPre()) {
            header?.onReleaseToLoad()
        } else {
            header?.onPreDrag()
        }

    }

    private fun scrollToLoadPre(): Boolean {
        return scroll > minDragDistance
    }

    private fun scrollToLoadNext(): Boolean {
        // Equal to scroll < minScrollValue - minDragDistance; e.g. minScrollValue -500 and
        // minDragDistance 150 need scroll below -650.
        return scroll - minScrollValue < -minDragDistance
    }

    //向上滑动.到达最大值做的事
    private fun footerScrollEnd(): Boolean {
        if (scrollToLoadNext()) {
            scrollAnimating = true
            // The target -height - footerHeight puts the next page at height + footerHeight +
            // scroll = 0, exactly where the current page was.
            ValueAnimator.ofInt(scroll, -height - footerHeight).apply {
                addUpdateListener {
                    scroll = it.animatedValue as Int
                    scrollViews()
                }
                interpolator = DecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // scroll is reset before currentIndex changes, so the new current page
                        // keeps translation 0; the index setter itself already releases and
                        // refreshes pages.
                        scroll = 0
                        currentIndex += 1
                        pageScrollListener?.onPageScroll(currentIndex)
                        releaseUnNeedView()
                        refreshViews()
                        scrollAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })

                start()
            }
            // True tells callers that the animator now owns scroll, so they skip clamping it.
            return true
        }
        return false
    }

    //向下滑动.到达最大值做的事
    private fun headerScrollEnd(): Boolean {
        if (scrollToLoadPre()) {
            scrollAnimating = true
            // Mirror of the footer case: ending at height + headerHeight brings the previous page
            // to translation 0.
            ValueAnimator.ofInt(scroll, height + headerHeight).apply {
                addUpdateListener {
                    scroll = it.animatedValue as Int
                    scrollViews()
                }
                interpolator = DecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        scroll = 0
                        currentIndex -= 1
                        pageScrollListener?.onPageScroll(currentIndex)
                        releaseUnNeedView()
                        refreshViews()
                        scrollAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {

                    }
                })

                start()
            }
            return true
        }
        return false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Translations are reapplied after every layout, because height, headerHeight and
        // footerHeight feed the offsets and newly added pages start untranslated.
        scrollViews()
    }


    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        helper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Only an axes value of exactly vertical is accepted, and none while a page-turn animation
        // runs.
        return if (axes == ViewCompat.SCROLL_AXIS_VERTICAL) {//Nested list Parent 做此动作
            !scrollAnimating
        } else {
            false
        }
    }


    /**
     *preScroll上一页不能在完全可见时候处理滚动
     * */
    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (scrollAnimating) return
        //滚动至上一页
        if (dy < 0 && scroll < 0) {
            // When the child scrolls toward its top while the page is shifted up, the parent takes
            // dy first to bring the page back; e.g. scroll -100 with dy -30 gives -70 with all of
            // dy consumed, while dy -150 would overshoot, so scroll stops at 0 and nothing is
            // reported consumed.
            scroll -= dy
            scroll = if (scroll > 0) {
                consumed[1] = 0
                0
            } else {
                consumed[1] = dy
                scroll
            }
            scrollViews()
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        // scroll follows only the distance the child could not use; a child that can scroll no
        // further sends positive dyUnconsumed, which moves the page up.
        if (scrollAnimating) return
        //手滑动更新Y轴移动
        scroll -= dyUnconsumed

        //阻止在最末一页的最大滚动
        val count = currentIndex + 1
        adapter?.let {
            if (count == it.count && scroll < 0) scroll = 0
        }

        //阻止在第一页的最大滚动
        if (currentIndex == 0 && scroll > 0) scroll = 0

        when (type) {
            // A fling that passes either limit turns the page at once if it is past the threshold;
            // otherwise the page is held at minScrollValue or 0.
            ViewCompat.TYPE_NON_TOUCH -> {
                //强行移到内容不可见区
                if (scroll < minScrollValue && !footerScrollEnd()) {
                    scroll = minScrollValue//强行到最小值
                }

                if (scroll > 0 && !headerScrollEnd()) {
                    scroll = 0
                }

            }
            else -> {
                // Touch drags beyond the resting range give back half of dyUnconsumed as
                // resistance; e.g. dyUnconsumed 40 moves scroll by only 20, and odd values round
                // the half toward zero.
                if (scroll < minScrollValue || scroll > 0) {
                    scroll += (dyUnconsumed / 2)
                }
            }
        }

        scrollViews()
        // All leftover distance is reported as consumed, so the child passes none of it further
        // up.
        consumed[1] = dyUnconsumed

    }

    /**
     * Only the NestedScrollingParent3 overload with consumed does the work; this older overload is
     * empty.
     */
    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        helper.onStopNestedScroll(target, type)
        // On release, scroll past the threshold turns the page, and scroll below minScrollValue
        // but short of the threshold rests at minScrollValue. Any positive value not past its
        // threshold snaps to 0, and values between minScrollValue and 0 stay as they are.
        if (scrollAnimating) return
        //强行移到内容不可见区
        if (scroll < minScrollValue && !footerScrollEnd()) {
            scroll = minScrollValue
        }

        if (scroll > 0 && !headerScrollEnd()) {
            scroll = 0
        }
        scrollViews()
    }

    /**
     * Supplies pages by position; this view wraps each batch of instantiateView or destroyView
     * calls in startUpdate and finishUpdate.
     */
    abstract class Adapter {
        /**
         *view的开始更新
         * */
        open fun startUpdate() {}

        abstract fun instantiateView(parent: ViewGroup, position: Int): View

        abstract fun destroyView(parent: ViewGroup, view: View, position: Int)

        abstract val count: Int

        /**
         *view的结束更新
         * */
        open fun finishUpdate() {}

        open fun setCurrentIndex(position: Int) {

        }
    }

    /**
     * Called with the new index only when an animated page turn ends, not when currentIndex is set
     * directly.
     */
    var pageScrollListener: OnPageScrollListener? = null

    interface OnPageScrollListener {
        fun onPageScroll(position: Int)
    }

}
