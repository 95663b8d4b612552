/*
 * Draws the drawable centred on the text using the paint's font metrics, in place of ImageSpan's
 * own vertical alignment.
 */
package com.lordavik.global.app.module.notification.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * An image span drawn centred on the text of its line.
 */
class CenteredImageSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId) {
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val fm = paint.fontMetricsInt
        canvas.save()
        // y is the baseline and ascent is negative, so (descent + ascent) / 2 is the text centre
        // relative to it. With ascent -40, descent 10 and bounds ending at 30, the drawable's top
        // lands at y - 15 - 15 = y - 30.
        canvas.translate(x, (y + (fm.descent + fm.ascent) / 2 - drawable.bounds.bottom / 2).toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
