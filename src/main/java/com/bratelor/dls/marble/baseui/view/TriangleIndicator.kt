/*
 * Draws a translucent bar over the whole view with a triangular notch cut up into its bottom edge,
 * under one of four equal slots. Setting currentIndex moves the notch and asks for a redraw.
 */
package com.bratelor.dls.marble.baseui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.bratelor.dls.marble.basesdk.utils.ResUtils

class TriangleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    /**
     * The notch is 8 dp tall and twice that wide, since its base extends triangleHeight on each
     * side.
     */
    private val triangleHeight = ResUtils.dp2px(8f)

    private val paint = Paint()
    private val path = Path()

    /**
     * Expected range is 0 to 3. Other values put the notch outside the four slots.
     */
    var currentIndex = 0
    set(value) {
        field = value
        // postInvalidate may be called from any thread, so the index can be set off the UI thread.
        postInvalidate()
    }

    init {
        paint.color = 0x4c000000
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The path is reused across draws, so it must be cleared before it is built again.
        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width.toFloat(), height.toFloat())

        // Slot centers sit at 1/8, 3/8, 5/8 and 7/8 of the width. For example, width 400 and index
        // 1 give 150.
        val centerX = width * (currentIndex * 2 + 1) / 8f
        path.lineTo(centerX + triangleHeight, height.toFloat())
        // The path goes along the bottom edge from right to left, rising to the notch apex and
        // back down before closing at the bottom-left corner.
        path.lineTo(centerX, height - triangleHeight)
        path.lineTo(centerX - triangleHeight, height.toFloat())
        path.lineTo(0f, height.toFloat())

        canvas.drawPath(path, paint)
    }
}
