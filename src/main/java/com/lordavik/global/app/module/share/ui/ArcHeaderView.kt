/*
 * Draws a filled header shape whose top edge curves from the top-left corner down to the right
 * edge. onSizeChanged stores the size and clears the path, and onDraw builds the outline from
 * those sizes and fills it with mColor.
 */
package com.lordavik.global.app.module.share.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class ArcHeaderView : View {
    var mWidth = 0
    var mHeight = 0

    //需要的画笔
    val mPaint = Paint()
    var mColor = Color.parseColor("#ffffff")
    val mPath = Path()

    //构造方法，初始化画笔
    constructor(context: Context?) : super(context) {
        mPaint.setAntiAlias(true)
        mPaint.setStyle(Paint.Style.FILL)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mPaint.setAntiAlias(true)
        mPaint.setStyle(Paint.Style.FILL)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mPaint.setAntiAlias(true)
        mPaint.setStyle(Paint.Style.FILL)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        mPaint.setAntiAlias(true)
        mPaint.setStyle(Paint.Style.FILL)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        mPath.reset()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPaint.setColor(mColor)
        //绘制顶部视图
        mPath.moveTo(0f, 0f)
        // The control point sits at top-center; with width 400 and height 100 the curve runs from
        // (0,0) to (400,85), 15 px above the bottom.
        mPath.quadTo(
            mWidth.toFloat() / 2,
            0f,
            mWidth.toFloat(),
            (mHeight - 15).toFloat()
        )  //弧线1
        // With FILL style the path is closed back to (0,0) when drawn, so these two edges complete
        // the shape.
        mPath.lineTo(mWidth.toFloat(), mHeight.toFloat())
        mPath.lineTo(0f, mHeight.toFloat())
        canvas?.drawPath(mPath, mPaint)
    }
}
