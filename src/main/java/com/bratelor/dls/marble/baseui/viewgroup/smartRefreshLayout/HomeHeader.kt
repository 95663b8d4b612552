/*
 * Implements a SmartRefreshLayout pull-down header: a text label followed by a small indeterminate
 * spinner, centred in a horizontal LinearLayout. The layout drives it through RefreshHeader
 * callbacks. onMoving shifts it vertically as the content is dragged, and onStateChanged swaps the
 * label text and spinner visibility for each refresh state and calls the optional onLoad hook.
 * Several other callbacks have empty bodies.
 */
package com.bratelor.dls.marble.baseui.viewgroup.smartRefreshLayout

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

/** 自定义刷新头, 菊花 + 文字的形式. */
class HomeHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {

    val textView: AppCompatTextView
    val progressBar: ProgressBar

    init {
        orientation = LinearLayout.HORIZONTAL
        textView = AppCompatTextView(context)
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
        // The ARGB hex literal exceeds Int range, so it is a Long, and toInt() turns it into the
        // signed colour int Android expects.
        progressBar.indeterminateTintList = ColorStateList.valueOf(0xFFA9A9A9.toInt())
        addView(textView)
        // addView must come before the margin cast below: the spinner only gets LinearLayout
        // params, which extend MarginLayoutParams, once it is added.
        addView(progressBar)
        (progressBar.layoutParams as ViewGroup.MarginLayoutParams).marginStart = ResUtils.dp2pxInSize(7f)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        textView.setTextColor(0xFFCCCCCC.toInt())
        gravity = Gravity.CENTER
    }

    /**
     * Optional hook, invoked from onStateChanged whenever the new state is PullDownToRefresh.
     */
    var onLoad: (() -> Unit)? = null

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle {
        // FixedBehind keeps the header behind the content while the content slides, which is why
        // onMoving moves it with translationY.
        return SpinnerStyle.FixedBehind
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    /**
     * The returned value is the delay in milliseconds before the layout finishes closing; 0 means
     * no extra wait after the finish text is shown.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Places the header's centre at offset/2, the middle of the uncovered gap, assuming its
        // untranslated top is at the layout's top; for example, with a 40 px header and a 100 px
        // drag, translationY is 50 - 20 = 30.
        translationY = offset / 2f - this.height / 2f
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                // Runs each time this state is entered, before the label is changed.
                onLoad?.invoke()
                textView.setText(R.string.refreshHeader_normal)
                progressBar.visibility = GONE
            }
            RefreshState.ReleaseToRefresh -> {
                textView.setText(R.string.refreshHeader_release)
                progressBar.visibility = GONE

            }
            RefreshState.Refreshing -> {
                textView.setText(R.string.loadMore_loading)
                progressBar.visibility = VISIBLE

            }
            // RefreshReleased shows the same loading text and spinner as Refreshing.
            RefreshState.RefreshReleased -> {
                textView.setText(R.string.loadMore_loading)
                progressBar.visibility = VISIBLE

            }
            // Any state not listed here leaves the label and spinner as they were last set.
            RefreshState.RefreshFinish -> {
                textView.setText(R.string.refreshHeader_refreshDone)
                progressBar.visibility = GONE
            }
            else -> {
            }
        }
    }
}
