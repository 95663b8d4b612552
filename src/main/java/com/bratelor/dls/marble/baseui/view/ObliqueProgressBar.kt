/*
 * Draws a horizontal pill-shaped track and a filled progress bar whose leading edge is slanted by
 * a configurable angle. Colors, maximum, progress and angle come from layout attributes. onLayout
 * caches the width, height and half-height that onDraw uses to rebuild both paths on each frame.
 * setPg updates progress and maximum, then requests a new layout and redraw.
 */
package com.bratelor.dls.marble.baseui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.bratelor.dls.marble.baseui.R
import kotlin.math.tan

/**
 *
 *  description： 倾斜进度条
 *
 */
class ObliqueProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var paintBackground = Paint()
    private var pathBackground = Path()
    private var paintProgress = Paint()
    private var pathProgress = Path()

    private var maxProgress: Int = 100
    private var angle: Int = 45
    private var progress = 0

    /**
     * Half the height: the radius of the round ends and the x and y of the left circle's centre.
     */
    private var bgStart = 0f
    private var bgWith = 0f
    private var bgHeight = 0f

    init {
        paintBackground.isAntiAlias = true
        paintProgress.isAntiAlias = true

        val array = context.obtainStyledAttributes(attrs, R.styleable.ObliqueProgressBar)
        // Colors missing from the attributes default to 0, which is fully transparent.
        paintBackground.color = array.getColor(R.styleable.ObliqueProgressBar_ob_paintBackground, 0)
        paintProgress.color = array.getColor(R.styleable.ObliqueProgressBar_ob_paintProgress, 0)
        // Missing attributes keep the initial values of 100, 0 and 45.
        maxProgress = array.getInt(R.styleable.ObliqueProgressBar_ob_max, maxProgress)
        progress = array.getInt(R.styleable.ObliqueProgressBar_ob_progress, progress)
        angle = array.getInt(R.styleable.ObliqueProgressBar_ob_angle, angle)
        array.recycle()
    }

    /**
     * Caches sizes so onDraw needs no measuring; for a 200 by 20 view the radius is 10.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        bgStart = measuredHeight / 2f
        bgWith = measuredWidth.toFloat()
        bgHeight = measuredHeight.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only attribute values can reach this, since setPg raises the maximum to the progress.
        if (progress > maxProgress) {
            throw Exception("progress >maxProgress")
        }
        pathProgress.reset()
        pathBackground.reset()
        //画背景
        pathBackground.addCircle(bgStart, bgStart, bgStart, Path.Direction.CCW)
        pathBackground.addRect(bgStart, 0f, bgWith - bgStart, bgHeight, Path.Direction.CCW)
        pathBackground.addCircle(bgWith - bgStart, bgStart, bgStart, Path.Direction.CCW)
        canvas?.drawPath(pathBackground, paintBackground)
        //画进度
        if (progress > 0) {
            // Example: width 200 and progress 50 of 100 give a fill ending at x 100.
            val progressWith = bgWith * progress / maxProgress
            pathProgress.addCircle(bgStart, bgStart, bgStart, Path.Direction.CCW)
            // A full bar reuses the track shape instead of a slanted end.
            if (progress == maxProgress) {
                pathProgress.addRect(bgStart, 0f, progressWith - bgStart, bgHeight, Path.Direction.CCW)
                pathProgress.addCircle(bgWith - bgStart, bgStart, bgStart, Path.Direction.CCW)
            } else {
                if (progressWith > bgStart) {

                    // Subtracts the slant's horizontal run, height times tan(90 - angle); at 45
                    // degrees the run equals the height, so a 20-high fill ending at 100 starts
                    // its slant at 80, and at 90 degrees the run is zero.
                    val obWith = progressWith - bgHeight * tan(Math.toRadians(90 - angle.toDouble())).toFloat()
                    // Until the straight part clears the left circle (twice the radius, 20 in the
                    // example), only the circle is drawn.
                    if (obWith > bgStart * 2) {
                        pathProgress.addRect(bgStart, 0f, obWith, bgHeight, Path.Direction.CCW)
                        // Triangle from the top of the straight part to the fill end and down to
                        // its bottom; the default fill style closes it implicitly.
                        pathProgress.moveTo(obWith, 0f)
                        pathProgress.lineTo(progressWith, 0f)
                        pathProgress.lineTo(obWith, bgHeight)
                    }
                }
            }
            canvas?.drawPath(pathProgress, paintProgress)
        }

    }

    /**
     * A progress above maxProgress raises the maximum to it, e.g. setPg(120, 100) draws a full bar
     * with maximum 120.
     */
    fun setPg(progress: Int, maxProgress: Int) {
        this.progress = progress
        if (progress > maxProgress) {
            this.maxProgress = progress
        } else {
            this.maxProgress = maxProgress
        }
        requestLayout()
        invalidate()
    }
}
