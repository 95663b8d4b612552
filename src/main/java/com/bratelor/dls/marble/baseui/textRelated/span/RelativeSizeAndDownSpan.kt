/*
 * A parcelable span that scales text size by a factor, draws it fake-bold and lowers its baseline
 * by a pixel amount. It applies the same changes when text is measured and when it is drawn, so
 * metrics and rendering agree. Its LineHeightSpan part is a no-op.
 */
package com.bratelor.dls.marble.baseui.textRelated.span

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.text.TextPaint
import android.text.style.LineHeightSpan
import android.text.style.MetricAffectingSpan

class RelativeSizeAndDownSpan : MetricAffectingSpan, Parcelable, LineHeightSpan {
    val scale: Float
    val downSize: Int

    /**
     * Reads the fields in the order writeToParcel writes them, scale then downSize; the two must
     * stay in step.
     */
    constructor(ss: Parcel) {
        scale = ss.readFloat()
        downSize = ss.readInt()
    }

    constructor(scale: Float, downSize: Int) {
        this.scale = scale
        this.downSize = downSize
    }

    override fun updateMeasureState(tp: TextPaint) {
        // Multiplies the size already on the paint, so scale 1.5 turns 14px into 21px; a positive
        // downSize moves glyphs down by that many pixels, added to any shift set by other spans.
        tp.textSize = tp.textSize * scale
        tp.isFakeBoldText = true
        tp.baselineShift += downSize
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.textSize = tp.textSize * scale
        tp.isFakeBoldText = true
        tp.baselineShift += downSize
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(scale)
        dest.writeInt(downSize)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelativeSizeAndDownSpan> =
            object : Parcelable.Creator<RelativeSizeAndDownSpan> {
                override fun createFromParcel(source: Parcel): RelativeSizeAndDownSpan {
                    return RelativeSizeAndDownSpan(source)
                }

                override fun newArray(size: Int): Array<RelativeSizeAndDownSpan?> {
                    return arrayOfNulls(size)
                }
            }
    }

    // 不改变行高
    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
    }
}
