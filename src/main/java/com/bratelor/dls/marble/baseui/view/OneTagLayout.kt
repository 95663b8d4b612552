/*
 * Lays out exactly two TextView children: a text view first and a tag view second. The tag goes
 * right after the end of the text's last line when it fits there, and on its own row below the
 * text otherwise. onMeasure and onLayout repeat the same fit test on the text's line layout, so
 * the two must be kept in step when either is changed.
 */
package com.bratelor.dls.marble.baseui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils

class OneTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * A gap of 2 dp, used both between text and tag and as extra height.
     */
    private val space = ResUtils.dp2px(2f).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = 0
        val tv = getChildAt(0) as TextView
        val tag = getChildAt(1) as TextView
        measureChild(tv, widthMeasureSpec, heightMeasureSpec)
        measureChild(tag, widthMeasureSpec, heightMeasureSpec)
        // 如果tag 放到同一行
        var tvWidth = 0
        // With more than two lines, the width used is the full width, which always makes the fit
        // test fail and pushes the tag below. Otherwise it is the drawn width of the last line.
        if(tv.lineCount > 2){
            tvWidth = width
        }else{
            tvWidth = tv.layout.getLineWidth(tv.lineCount - 1).toInt()
        }
        if (width - tvWidth - space > tag.measuredWidth) {
            if (tv.lineCount > 1) {
                height = tv.measuredHeight + paddingTop + paddingBottom + space
                setMeasuredDimension(tv.measuredWidth + paddingLeft + paddingRight, height)
            } else {
                // On a single line the reported width is the text and tag side by side.
                setMeasuredDimension(tv.measuredWidth + tag.measuredWidth + paddingLeft + paddingRight, tv.measuredHeight + paddingTop + paddingBottom + space)
            }
        } else {
            // A GONE tag adds no height when it sits on its own row.
            val tag_height = when {
                tag.visibility != View.GONE -> tag.measuredHeight
                else -> 0
            }
            height = tv.measuredHeight + tag_height + paddingTop + paddingBottom + space
            setMeasuredDimension(tv.measuredWidth + paddingLeft + paddingRight, height)
        }

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Unlike onMeasure, layout skips all work unless both children are present.
        if (childCount != 2) {
            return
        }
        val tv = getChildAt(0) as TextView
        val tag = getChildAt(1) as TextView

        var childLeft = paddingLeft
        var childTop = paddingTop
        tv.layout(childLeft, childTop, childLeft + tv.measuredWidth, childTop + tv.measuredHeight)

        var tvWidth = 0
        if(tv.lineCount > 2){
            tvWidth = width
        }else{
            tvWidth = tv.layout.getLineWidth(tv.lineCount - 1).toInt()
        }
        // Line height is estimated as an even share of the text height, so the tag lines up with
        // the last line's top.
        val singleHeight = tv.measuredHeight / tv.lineCount
        if (width - tvWidth - space > tag.measuredWidth) {
            if (tv.lineCount > 1) {
                childTop += space + singleHeight * (tv.lineCount - 1)
                childLeft = paddingLeft + tvWidth + space
            } else {
                childLeft = paddingLeft + tvWidth + space
                childTop += space
            }
        } else {
            // The tag starts below the whole text block, a gap lower.
            childTop += tv.measuredHeight + space
        }
        tag.layout(childLeft, childTop, childLeft + tag.measuredWidth, childTop + tag.measuredHeight)
    }
}
