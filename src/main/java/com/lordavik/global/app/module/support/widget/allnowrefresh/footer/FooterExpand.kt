/*
 * Builds a SmartRefreshLayout footer from a progress bar and a text view inside a LinearLayout.
 * Subclasses only set the text and its style in their own init blocks. Those blocks run after this
 * constructor, so both views already exist and are attached when a subclass touches them. The
 * refresh layout calls setNoMoreData to switch between the two views. All drag and animation
 * callbacks are left empty, so the footer never changes with scroll progress or release.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh.footer

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/**
 * Load-more footer: a spinner while there is more to load, a line of text once there is not.
 * Taps on the footer go to the listener given by setOnClick.
 */
abstract class FooterExpand(context: Context, horizontal: Boolean = false) : LinearLayout(context), RefreshFooter {
    protected val progress = ProgressBar(context)
    /**
     * The text starts hidden, so a new footer shows only the spinner until setNoMoreData(true) is
     * called.
     */
    protected val text = TextView(context).apply {
        setTextColor(Color.parseColor("#838383"))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        visibility = View.GONE
    }

    init {
        // The horizontal flag stacks the spinner above the text instead of beside it.
        orientation = if (horizontal) VERTICAL else HORIZONTAL
        gravity = Gravity.CENTER
        // 24 dp converted to pixels; at density 3 the spinner is 72 px square.
        val size = (resources.displayMetrics.density * 24).toInt()
        addView(progress, LayoutParams(size, size))
        addView(text)
        minimumHeight = (resources.displayMetrics.density * 44).toInt()
    }

    fun setOnClick(onClick: () -> Unit) = setOnClickListener { onClick() }

    /**
     * Returning true tells the refresh layout that this footer shows the no-more state itself.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        progress.visibility = if (noMoreData) View.GONE else View.VISIBLE
        text.visibility = if (noMoreData) View.VISIBLE else View.GONE
        return true
    }

    override fun getView(): View = this
    override fun getSpinnerStyle() = SpinnerStyle.Translate
    override fun setPrimaryColors(vararg colors: Int) {}
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    /**
     * A finish delay of 0 ms, so the layout ends loading at once.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean) = 0
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}
    override fun isSupportHorizontalDrag() = false
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}
}
