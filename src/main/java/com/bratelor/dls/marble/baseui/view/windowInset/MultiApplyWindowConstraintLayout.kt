package com.bratelor.dls.marble.baseui.view.windowInset

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.max
import kotlin.math.min

class MultiApplyWindowConstraintLayout: ConstraintLayout {
    private val mTempRect = Rect()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The per-child insets depend on child positions, so insets are dispatched again whenever the
     * bounds change.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            requestApplyInsets()
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // A new child needs insets too, so a fresh dispatch is requested.
        requestApplyInsets()
        super.addView(child, index, params)
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        var newInsets: WindowInsets = super.onApplyWindowInsets(insets)
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28+ the display cutout is consumed, so neither the children nor the caller
            // see it.
            newInsets = newInsets.consumeDisplayCutout()
        }

        // If the new insets have already been consumed by another ViewGroup or View we will dispatch
        // the insets as usual.
        if (newInsets.isConsumed) {
            return newInsets
        }
        // We will store where the new Rect to fit the SystemWindowInsets will be.
        val w = measuredWidth
        val h = measuredHeight
        mTempRect.left = newInsets.systemWindowInsetLeft
        mTempRect.top = newInsets.systemWindowInsetTop
        mTempRect.right = newInsets.systemWindowInsetRight
        mTempRect.bottom = newInsets.systemWindowInsetBottom

        var accConsumed = false // 是否有子view消费了消息

        // 下面会对子view执行 dispatchApplyWindowInsets()方法， 而子view中的方法会对全部子view直接遍历调用
        for(index in 0 until childCount) {
            val child = getChildAt(index)
            // Now we need to propagate the adjusting for insets through to any child views that also
            // want to be involved.
            // Step one is to calculate the part of the insets that overlaps this child on each side.
            val cl = max(newInsets.systemWindowInsetLeft - child.left, 0)
            val ct = max(newInsets.systemWindowInsetTop - child.top, 0)
            val cr = max(newInsets.systemWindowInsetRight - (w - child.right), 0)
            val cb = max(newInsets.systemWindowInsetBottom - (h - child.bottom), 0)

            // Step two is to now actually set the inset
            val keepChild = newInsets.replaceSystemWindowInsets(cl, ct, cr, cb)
            // Every child gets its own copy, so a sibling consuming its insets never stops later
            // children from receiving theirs.
            val childResult: WindowInsets = child.dispatchApplyWindowInsets(keepChild)
            // The result keeps the smallest inset any child left, per side. With no children the
            // original insets are returned.
            mTempRect.left = min(childResult.systemWindowInsetLeft, mTempRect.left)
            mTempRect.top = min(childResult.systemWindowInsetTop, mTempRect.top)
            mTempRect.right = min(childResult.systemWindowInsetRight, mTempRect.right)
            mTempRect.bottom = min(childResult.systemWindowInsetBottom, mTempRect.bottom)
            accConsumed = accConsumed or childResult.isConsumed
        }
        newInsets = newInsets.replaceSystemWindowInsets(
            mTempRect.left, mTempRect.top, mTempRect.right, mTempRect.bottom
        )
        // If any one child consumed, the whole system window inset is reported as consumed.
        if (accConsumed) {
            newInsets = newInsets.consumeSystemWindowInsets()
        }
        return newInsets
    }

}
