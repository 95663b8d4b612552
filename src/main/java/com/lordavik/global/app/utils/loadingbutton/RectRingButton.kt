/*
 * Text button with two looks chosen by isSelected, plus a loading mode that replaces the label
 * with a spinning arc. Every state change goes through refresh(), which rebuilds the label, the
 * text and ring colors, and a rounded background sized from the current height. While loading,
 * onDraw draws the arc and schedules the next frame itself, so the spin stops as soon as loading
 * is false. Subclasses change only the label and the corner radius.
 */
package com.lordavik.global.app.utils.loadingbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.lordavik.global.app.R

/**
 * Subscribe button: isSelected means subscribed. A click while unsubscribed spins a ring until
 * isSelected is set again or cancel() is called.
 */
open class RectRingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var loading = false
    private var angle = 0f
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // A 2 dp stroke converted to pixels.
        strokeWidth = resources.displayMetrics.density * 2
    }

    init {
        gravity = Gravity.CENTER
        refresh()
    }

    protected open fun label(selected: Boolean) =
        context.getString(if (selected) R.string.support_subscribed else R.string.support_subscribe)

    protected open fun corner(h: Int) = h / 2f

    /**
     * Only a click while unselected starts loading; in both cases the click listener still runs.
     */
    override fun performClick(): Boolean {
        if (!isSelected) {
            loading = true
            refresh()
        }
        return super.performClick()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Any call ends loading, even one that sets the same value again.
        loading = false
        refresh()
    }

    fun cancel() {
        loading = false
        refresh()
    }

    private fun refresh() {
        // The label is blanked while loading, so the ring is drawn on an empty button.
        text = if (loading) "" else label(isSelected)
        setTextColor(if (isSelected) Color.parseColor("#999999") else Color.WHITE)
        ring?.color = if (isSelected) Color.parseColor("#999999") else Color.WHITE
        background = GradientDrawable().apply {
            setColor(Color.parseColor(if (isSelected) "#EEEEEE" else "#222222"))
            // The default radius is half the height, giving rounded ends. Height is 0 before
            // layout, which is why onSizeChanged refreshes again.
            cornerRadius = corner(height)
        }
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refresh()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!loading) return
        // A quarter of the shorter side: an 80 by 40 button gets an r of 10, a 20 px ring in the
        // center.
        val r = minOf(width, height) / 4f
        canvas.drawArc(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r, angle, 270f, false, ring)
        // The arc moves 10 degrees per frame and wraps below 360; the 270-degree arc leaves a gap
        // that makes the turning visible.
        angle = (angle + 10) % 360
        postInvalidateOnAnimation()
    }
}
