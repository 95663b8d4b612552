/*
 * A ViewPager that hands the same window insets to every child and reports, for each side, the
 * smallest inset left after the pager and its children have applied them. Both constructors
 * install the same listener, which first lets the pager apply the insets to itself and stops there
 * if that consumes them. It then dispatches the unchanged insets to each attached child, folds
 * each child's result into a per-side minimum, and returns the pager's insets with those minima,
 * marked consumed if any child consumed its copy. Touch interception is also wrapped, so any error
 * thrown by ViewPager is printed instead of propagated.
 */
package com.bratelor.dls.marble.baseui.viewpagerRelated

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager.widget.ViewPager

import kotlin.math.min

/**
 * 将WindowInsets分发给所有子View，各方向取子View返回值中的最小值
 *
 */

open class ViewPagerFixWindowInset : ViewPager {
    constructor(context: Context) : super(context) {
        ViewCompat.setOnApplyWindowInsetsListener(this, object : androidx.core.view.OnApplyWindowInsetsListener {
            // Scratch rectangle owned by this one listener and reused on every inset pass; each
            // pass overwrites all four sides before reading them.
            private val mTempRect = Rect()
            override fun onApplyWindowInsets(
                v: View,
                originalInsets: WindowInsetsCompat
            ): WindowInsetsCompat {
                val insets = ViewCompat.onApplyWindowInsets(v, originalInsets)
                if (insets.isConsumed) {
                    return insets
                }
                // Seeding the rectangle with the pager's own insets caps each side, so the result
                // can only shrink: for example, top 80 with children returning 0 and 80 gives 0.
                mTempRect.left = insets.systemWindowInsetLeft
                mTempRect.top = insets.systemWindowInsetTop
                mTempRect.right = insets.systemWindowInsetRight
                mTempRect.bottom = insets.systemWindowInsetBottom
                val count = childCount
                var consumed = false
                var i = 0
                while (i < count) {
                    var child = getChildAt(i)
                    val childInsets =
                        ViewCompat.dispatchApplyWindowInsets(child, insets)
                    mTempRect.left = min(childInsets.systemWindowInsetLeft, mTempRect.left)
                    mTempRect.top = min(childInsets.systemWindowInsetTop, mTempRect.top)
                    mTempRect.right = min(
                        childInsets.systemWindowInsetRight, mTempRect.right
                    )
                    mTempRect.bottom = min(
                        childInsets.systemWindowInsetBottom,
                        mTempRect.bottom
                    )
                    if (childInsets.isConsumed) {
                        consumed = true
                    }
                    ++i
                }
                val res = insets.replaceSystemWindowInsets(
                    mTempRect.left, mTempRect.top,
                    mTempRect.right, mTempRect.bottom
                )
                // One consuming child is enough to mark the whole result consumed.
                return if (consumed) res.consumeSystemWindowInsets() else res
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Same listener as in the one-argument constructor; this constructor is the one used when
        // the pager is inflated from XML.
        ViewCompat.setOnApplyWindowInsetsListener(this, object : androidx.core.view.OnApplyWindowInsetsListener {
            private val mTempRect = Rect()
            override fun onApplyWindowInsets(
                v: View,
                originalInsets: WindowInsetsCompat
            ): WindowInsetsCompat {
                val insets = ViewCompat.onApplyWindowInsets(v, originalInsets)
                if (insets.isConsumed) {
                    return insets
                }
                mTempRect.left = insets.systemWindowInsetLeft
                mTempRect.top = insets.systemWindowInsetTop
                mTempRect.right = insets.systemWindowInsetRight
                mTempRect.bottom = insets.systemWindowInsetBottom
                val count = childCount
                var consumed = false
                var i = 0
                while (i < count) {
                    var child = getChildAt(i)
                    val childInsets =
                        ViewCompat.dispatchApplyWindowInsets(child, insets)
                    mTempRect.left = min(childInsets.systemWindowInsetLeft, mTempRect.left)
                    mTempRect.top = min(childInsets.systemWindowInsetTop, mTempRect.top)
                    mTempRect.right = min(
                        childInsets.systemWindowInsetRight, mTempRect.right
                    )
                    mTempRect.bottom = min(
                        childInsets.systemWindowInsetBottom,
                        mTempRect.bottom
                    )
                    if (childInsets.isConsumed) {
                        consumed = true
                    }
                    ++i
                }
                val res = insets.replaceSystemWindowInsets(
                    mTempRect.left, mTempRect.top,
                    mTempRect.right, mTempRect.bottom
                )
                return if (consumed) res.consumeSystemWindowInsets() else res
            }
        })
    }
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // Any Throwable from the ViewPager logic is printed and treated as not intercepting,
            // so the event continues to the children.
            return super.onInterceptTouchEvent(ev)
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return false
    }
}
