/*
 * Custom view that fills a right triangle in the colour held by mColor, with corners at the
 * top-left, top-right and bottom-left of its bounds.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * desc: 首页三角形
 */
class TriangleView : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    val mPaint = Paint()   //画笔
    var mColor = Color.parseColor("#FF694C")
    val mPath = Path()
    var mWidth: Int = 0
    var mHeight: Int = 0

    init {
        mPaint.isAntiAlias = true;
        mPaint.style = Paint.Style.FILL;
    }

    /**
     * The stored size feeds the path points in onDraw, and clearing the path lets it be rebuilt
     * for the new bounds.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        mPath.reset()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // mColor is read on every draw, so a changed value shows after the next redraw.
        mPaint.color = mColor
        // For a 40 by 20 view the points are (0,0), (40,0) and (0,20), so the long edge runs from
        // top-right to bottom-left.
        mPath.moveTo(0f, 0f)
        mPath.lineTo(mWidth.toFloat(), 0f)
        mPath.lineTo(0f, mHeight.toFloat())
        canvas?.drawPath(mPath, mPaint)
    }

}
