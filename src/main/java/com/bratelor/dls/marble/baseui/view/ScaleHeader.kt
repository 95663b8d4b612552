/*
 * Works as a SmartRefreshLayout header that, instead of drawing a spinner, zooms a target view
 * while the user over-pulls. getView finds the target as a descendant tagged "overscroll".
 * onMoving scales it from its top edge. onReleased animates the scale back to 1. The remaining
 * callbacks are empty or return fixed values.
 */
package com.bratelor.dls.marble.baseui.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class ScaleHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), RefreshHeader {
    /**
     * Translate style moves the header with the pull rather than stretching it.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate
    /**
     * The view tag looked up in getView; children must carry this exact tag to be scaled.
     */
    val TAG = "overscroll"
    /**
     * Stays null until getView runs, and every write goes through a safe call, so earlier
     * callbacks change nothing.
     */
    var mTargetView:View?= null
    /**
     * Holds the last scale from onMoving and is the starting point of the release animation. It is
     * not updated while that animation runs.
     */
    var curPercent = 1.0f

    var lastAnim:ValueAnimator?=null

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int = 100

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        LogUtils.d("ArticleDetail", "percent: $percent")

        // A pivot of zero keeps the top edge fixed, so the view grows downward.
        mTargetView?.pivotY = 0f
        // Example: a pull at percent 0.5 scales the target to 1.5.
        curPercent = (1 + percent)
        mTargetView?.scaleX =  curPercent
        mTargetView?.scaleY = curPercent
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // Cancelling a running animation stops two animators writing the scale at once.
        if(lastAnim?.isRunning == true){
            lastAnim?.cancel()
        }

        // The animation runs from the last pulled scale down to the normal size of 1.
        lastAnim = ValueAnimator.ofFloat(curPercent, 1f)
        lastAnim?.interpolator = DecelerateInterpolator()
        lastAnim?.addUpdateListener {
            mTargetView?.pivotY = 0f
            mTargetView?.scaleX = it.animatedValue as Float
            mTargetView?.scaleY = it.animatedValue as Float
        }
        lastAnim?.start()
    }

    override fun getView(): View {
        // Called when the refresh layout takes the header's view, which is what binds the target.
        mTargetView = findViewWithTag(TAG)
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    /**
     * Horizontal drag is turned off, so onHorizontalDrag is left empty.
     */
    override fun isSupportHorizontalDrag(): Boolean = false


}
