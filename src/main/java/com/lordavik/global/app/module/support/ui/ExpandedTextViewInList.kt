/*
 * Shows text clipped to five lines or in full, and on every measure tells a callback whether the
 * text overflows and in which state (1 expanded, 0 collapsed, -1 fits). setExpandedText stores the
 * text, callback and state; setChanged flips the state and requests layout, which reruns the
 * measure.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class ExpandedTextViewInList @JvmOverloads constructor(context: Context,
                                                       val attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    // TODO: item 收起打开 是否合适
    var mCallback: ((Int) -> Unit)? = null
    var mExpanded = false
    var maxLineCount:Int = 5
    var ellipsizeText = ""
    var mText = ""

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Padding wider than the measured width gives 0 rather than a negative wrap width.
        val availableWidth = (View.MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight).coerceAtLeast(0)
        var lines = StaticLayout(mText, paint, availableWidth, Layout.Alignment.ALIGN_CENTER, lineSpacingMultiplier, lineSpacingExtra, true).lineCount
        maxLines = if (mExpanded) Integer.MAX_VALUE else 5
        // Example: text wrapping to 7 lines reports 0 while collapsed and 1 while expanded; text
        // wrapping to 3 lines reports -1.
        if (lines >maxLineCount) {
            if (mExpanded) {
                mCallback?.invoke(1) // 打开状态
            }else{
                mCallback?.invoke(0) // 关闭状态
            }
        }else {
            mCallback?.invoke(-1) // 不用出现提示 文案
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setChanged(expanded: Boolean) { // 手动更新状态
        this.mExpanded = expanded
        requestLayout()
    }


    fun setExpandedText(s: String, expanded: Boolean, callback: ((Int) -> Unit)?) {
        // Stored before setText so the measure pass that setText triggers counts the new text.
        this.mText = s
        this.mCallback = callback
        this.mExpanded = expanded
        setText(s)
    }

}
