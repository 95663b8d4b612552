/*
 * A pull-to-refresh header for SmartRefreshLayout that draws nothing of its own and only relays
 * the drag position. The refresh layout calls onMoving as the content is pulled or springs back,
 * and that call is forwarded to mProgressListener. Every other header callback is left empty.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh.header

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class AllNowEmptyHeader @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    type: Int = 0
) : FrameLayout(context, attr, defStyleAttr), RefreshHeader {

    /**
     * Public, so callers assign it directly. It receives the drag percent and pixel offset on each
     * onMoving call, and nothing happens while it is null.
     */
    var mProgressListener:( (progress: Float, offset: Int) -> Unit)? = null

    override fun getSpinnerStyle(): SpinnerStyle {
        // FixedBehind keeps the header fixed behind the content while the content slides over it.
        return SpinnerStyle.FixedBehind
    }


    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        mProgressListener?.invoke(percent, offset)
    }

    override fun getView(): AllNowEmptyHeader {
        return this
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // The returned value is the delay in milliseconds before the layout closes the header, so
        // zero closes it at once.
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

    }

}
