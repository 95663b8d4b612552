/*
 * Paints the drawable's bounds as a linear gradient from startColor to endColor along one axis,
 * with an optional solid band of each color outside the gradient span. The direction value picks
 * the axis. gradientStart and gradientEnd mark that span as pixel offsets from the bounds' left or
 * top edge. A bounds change resets the span to the full length of the axis. setAlpha scales the
 * solid bands, and getOpacity reports transparency from the paint's alpha.
 */
package com.bratelor.dls.marble.baseui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * The type Color gradient color drawable.
 */
class ColorGradientColorDrawable(var startColor: Int, var endColor: Int, var direction: Int) :
    Drawable() {

    /**
     * Offset where the gradient begins. Everything before it is filled with startColor, and
     * setting it redraws the drawable.
     */
    var gradientStart = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    /**
     * Offset where the gradient ends. Everything from it to the far edge is filled with endColor.
     */
    var gradientEnd = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    val tempRect: Rect = Rect()

    val paint: Paint = Paint().apply {
        this.style = Paint.Style.FILL
    }

    private var drawAlpha = 255


    override fun onBoundsChange(bounds: Rect) {
        if (direction == HORIZONTAL) {
            // Any value other than HORIZONTAL falls to the vertical branch. Both branches stretch
            // the gradient over the whole axis, so custom offsets must be set again after each
            // resize.
            gradientStart = 0
            gradientEnd = bounds.width()
        } else {
            gradientStart = 0
            gradientEnd = bounds.height()
        }
    }


    override fun draw(canvas: Canvas) {
        val bounds: Rect = bounds
        // Clears the previous frame's LinearGradient so the solid bands paint plain color rather
        // than the old shader.
        paint.shader = null
        if (direction == HORIZONTAL) {
            // For example, width 100 with start 20 and end 60 gives startColor on 0–20, endColor
            // on 60–100 and the gradient on 20–60.
            if (gradientStart > 0) {
                tempRect.set(bounds)
                tempRect.right = Math.min(bounds.left + gradientStart, bounds.right)
                drawBand(canvas, startColor)
            }
            if (gradientEnd < bounds.width()) {
                tempRect.set(bounds)
                tempRect.left = Math.max(bounds.left + gradientEnd, bounds.left)
                drawBand(canvas, endColor)
            }
            // Draws the gradient only when the span is non-empty and overlaps the bounds. The
            // clamps trim it to the bounds.
            if (gradientStart < gradientEnd && gradientStart < bounds.width() && gradientEnd > 0) {
                tempRect.set(bounds)
                tempRect.left = Math.max(bounds.left + gradientStart, bounds.left)
                tempRect.right = Math.min(bounds.left + gradientEnd, bounds.right)
                paint.shader = LinearGradient(
                    tempRect.left.toFloat(),
                    0f,
                    tempRect.right.toFloat(),
                    0f,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
                )
                canvas.drawRect(tempRect, paint)
            }

        } else {
            if (gradientStart > 0) {
                tempRect.set(bounds)
                tempRect.bottom = Math.min(bounds.top + gradientStart, bounds.bottom)
                drawBand(canvas, startColor)
            }
            if (gradientEnd < bounds.height()) {
                tempRect.set(bounds)
                tempRect.top = Math.max(bounds.top + gradientEnd, bounds.top)
                drawBand(canvas, endColor)
            }
            if (gradientStart < gradientEnd && gradientStart < bounds.height() && gradientEnd > 0) {
                tempRect.set(bounds)
                tempRect.top = Math.max(bounds.top + gradientStart, bounds.top)
                tempRect.bottom = Math.min(bounds.top + gradientEnd, bounds.bottom)
                paint.shader = LinearGradient(
                    0f,
                    tempRect.top.toFloat(),
                    0f,
                    tempRect.bottom.toFloat(),
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
                )
                canvas.drawRect(tempRect, paint)
            }
        }
    }


    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        paint.alpha = alpha
    }

    private fun drawBand(canvas: Canvas, color: Int) {
        paint.color = color
        // The band color's own alpha is scaled by drawAlpha. For example, alpha 128 with drawAlpha
        // 128 draws at 64.
        paint.alpha = Color.alpha(color) * drawAlpha / 255
        canvas.drawRect(tempRect, paint)
        // Restores drawAlpha so the gradient that follows uses the drawable's alpha.
        paint.alpha = drawAlpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        // Only the paint's alpha is checked, not the alpha in the colors: 0 reports TRANSPARENT,
        // 255 reports OPAQUE, and anything else reports TRANSLUCENT.
        val alpha = paint.alpha
        return if (alpha == 0) {
            PixelFormat.TRANSPARENT
        } else if (alpha < 1 || alpha > 254) {
            PixelFormat.OPAQUE
        } else {
            PixelFormat.TRANSLUCENT
        }
    }

    @Suppress("UNUSED")
    companion object {
        /**
         * 水平颜色 左 → 右
         */
        const val HORIZONTAL: Int = 1

        /**
         * 垂直颜色 上 → 下
         */
        const val VERTICAL: Int = 0
    }
}
