/*
 * Draws a ring-shaped progress indicator: a full background circle and, over it, a round-capped
 * arc whose sweep grows with a progress value from 0 to 100, both starting at the top. Colors,
 * ring width and initial progress come from XML attributes in init. The setters update the same
 * fields and call invalidate so that onDraw repaints with the new values.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.baseui.R;

/**
 * 圆形进度条
 */
public class CircleProgressView extends View {

    private static final int DEFAULT_BG_COLOR = Color.TRANSPARENT;
    private static final int DEFAULT_PROGRESS_COLOR = Color.GREEN;
    private static final int DEFAULT_WIDTH = DrawUtils.dip2px(6);

    private RectF oval;
    private int color_bg = DEFAULT_BG_COLOR;
    private int color_progress = DEFAULT_PROGRESS_COLOR;
    private int width = DEFAULT_WIDTH;
    private int mProgress;

    private Paint mPaint;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read only when the view is inflated with an attribute set; a view
            // built in code keeps the defaults until the setters are used.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
            color_bg = ta.getColor(R.styleable.CircleProgressView_CPV_backgroundColor, DEFAULT_BG_COLOR);
            color_progress = ta.getColor(R.styleable.CircleProgressView_CPV_progressColor, DEFAULT_PROGRESS_COLOR);
            width = ta.getDimensionPixelSize(R.styleable.CircleProgressView_CPV_width, DEFAULT_WIDTH);
            mProgress = ta.getInt(R.styleable.CircleProgressView_CPV_progress, 0);
            ta.recycle();
        }
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(width);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置圆形进度条背景色
     *
     * @param color
     */
    public void setProgressBgColor(int color) {
        color_bg = color;
        invalidate();
    }

    /**
     * 设置圆形进度条颜色
     *
     * @param color
     */
    public void setProgressColor(int color) {
        color_progress = color;
        invalidate();
    }

    /**
     * 设置圆宽度
     *
     * @param width
     */
    public void setCircleWidth(int unit, float width) {
        // applyDimension converts the given unit to pixels, for example 4 in COMPLEX_UNIT_DIP at
        // density 2 gives 8, and the int cast drops any fraction. The paint's stroke width is
        // updated as well, because init set it only once.
        this.width = (int) TypedValue.applyDimension(unit,
                width, getContext().getResources().getDisplayMetrics());
        mPaint.setStrokeWidth(this.width);
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 becomes 0 and 150 becomes 100.
        this.mProgress = checkProgress(progress);
        invalidate();
    }

    //if progress is out of 0 and 100,set progress as 0 or 100
    private int checkProgress(int progress) {
        if (progress < 0) {
            return 0;
        } else if (progress > 100) {
            return 100;
        } else {
            return progress;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //此处width为圆环宽度，四周各内缩一半宽度
        int width = this.width;
        // Insetting by half the stroke keeps the centred stroke inside the view: a 12px ring in a
        // 100px view uses the oval from 6 to 94. A view that is not square gets an ellipse.
        oval = new RectF(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2);
        mPaint.setColor(color_bg);
        canvas.drawArc(oval, -90, 360, false, mPaint);

        mPaint.setColor(color_progress);
        // -90 degrees is the top, so a progress of 25 sweeps 90 degrees clockwise to the
        // right-hand side.
        canvas.drawArc(oval, -90, 360 * (mProgress / 100f), false, mPaint);
    }
}
