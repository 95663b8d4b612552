/*
 * A pull-to-refresh header that shows one of two Lottie animations stacked at its bottom centre.
 * While the user drags, onMoving scrubs the first animation frame by frame from the pull percent.
 * When the state becomes Refreshing, onStateChanged swaps to the second animation and loops it,
 * then stops it on RefreshFinish. Outside code can watch every state change through
 * setRefreshCallback and every drag movement through setRefreshProgressListener.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh.header

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.module.support.utils.getStatusBarHeight
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class AllNowHeader @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    type: Int = 0
) : FrameLayout(context, attr, defStyleAttr), RefreshHeader {

    /**
     * Scrubbed by hand through setProgress, never played, and visible only while pulling.
     */
    private val lottieFrameView = LottieAnimationView(context)
    /**
     * Set to loop forever in init, and shown and played only during Refreshing.
     */
    private val lottieRefreshView = LottieAnimationView(context)
    private val refreshViewSize = ResUtils.dp2pxInOffset(26f)
    private var mCallback: ((RefreshState) -> Unit)? = null
    private val statusBarHeight = getStatusBarHeight(context)
    private val topBarHeight = ResUtils.dp2pxInSize(100f)
    private var mProgressListener:((progress:Float, offset: Int)->Unit)? = null

    init {
        // Type 0 loads the White animation assets and any other value loads the Black ones.
        if (type == 0) {
            lottieFrameView.setAnimation("loading1White.json")
            lottieRefreshView.setAnimation("loading2White.json")

        } else {
            lottieFrameView.setAnimation("loading1Black.json")
            lottieRefreshView.setAnimation("loading2Black.json")
        }

        lottieFrameView.visibility = View.VISIBLE
        lottieRefreshView.visibility = View.GONE
        // One LayoutParams object is shared by both views, so both get the same square size and
        // the same bottom-centre position.
        LayoutParams(refreshViewSize, refreshViewSize).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            lottieFrameView.layoutParams = this
            lottieRefreshView.layoutParams = this
            lottieRefreshView.repeatCount = LottieDrawable.INFINITE
            addView(lottieFrameView)
            addView(lottieRefreshView)
        }
        // With type 0, the header is sized so the icon sits midway in the area below the status
        // bar within the 100dp top bar. For example, with a 24dp status bar: (100 − 24 − 26) / 2 +
        // 26 + 24 = 75dp.
        minimumHeight = if (type == 0) {
            (topBarHeight - statusBarHeight - refreshViewSize) / 2 + refreshViewSize + statusBarHeight
        } else {
            ResUtils.dp2pxInSize(40f)
        }
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate moves the header down together with the content as it is pulled.
        return SpinnerStyle.Translate
    }

    private fun setProgress(progress: Float) {
        // Clamps the percent to 1, then shifts it down by 0.35 with a floor of 0. So 0.2 gives 0,
        // 0.5 gives 0.15, and 1.4 gives 0.65, which means only the first 65% of the animation is
        // ever reached.
        val p = if (progress > 1) 1f else progress
        var p1 = p - 0.35f
        p1 = if (p1 < 0f) 0f else p1
        lottieFrameView.progress = p1
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun getView(): View {
        return this
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        // The external callback runs before the views change, for every state including ones the
        // when ignores.
        mCallback?.invoke(newState)
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                lottieRefreshView.visibility = View.GONE
                lottieFrameView.visibility = View.VISIBLE
            }
            RefreshState.Refreshing -> {
                lottieRefreshView.visibility = View.VISIBLE
                lottieFrameView.visibility = View.GONE
                lottieRefreshView.playAnimation()
            }
            // Resets and stops the loop but leaves it visible, and the next PullDownToRefresh
            // hides it again.
            RefreshState.RefreshFinish -> {
                lottieRefreshView.progress = 0f
                lottieRefreshView.cancelAnimation()
            }
            else -> {
            }
        }
    }

    fun setRefreshCallback(callback: (RefreshState) -> Unit) {
        this.mCallback = callback
    }

    /**
     * 下拉进度
     */
    fun setRefreshProgressListener(onProgress: (progress: Float, offset: Int) -> Unit) {
        mProgressListener = onProgress
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // The animation is driven by the raw percent. Listeners still get the unclamped percent
        // along with the offset.
        setProgress(percent)
        mProgressListener?.invoke(percent, offset)
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    /**
     * 完成刷新
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Zero lets the layout close the header with no delay.
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

}
