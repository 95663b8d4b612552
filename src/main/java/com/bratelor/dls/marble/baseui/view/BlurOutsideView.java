/*
 * Fills a pill shape with rounded ends, in the theme color with a soft drop shadow when enabled,
 * or in flat gray with no shadow when disabled. onMeasure rebuilds the outline path from the
 * measured size and onDraw only fills it, so the path matches the latest measure. setStatus
 * switches the state and redraws.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 带有模糊效果的按钮
 * (0,0) -----((width-height/2)) ----(width)
 * (0,height/2)---------------------(width)
 * (0,height)--- ((height/2)) ---- (width)
 */
public class BlurOutsideView extends View {
    private Paint mPaint;
    private Path mPath;
    private int colorGray=0xffdcdcdc;
    private int colorTheme=0xffff7963;
    private int colorShadow=0x33ff7963;
    private int mBlurRadius= DrawUtils.dip2px(10);
    private int offsetY = DrawUtils.dip2px(2);
    private @BlurOutsideView.ViewStatus
    int mCurrentState;
    public BlurOutsideView(Context context) {
        super(context);
        init();
    }

    public BlurOutsideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurOutsideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewStatus {
        int STATUS_ENABLE = 1;
        int STATUS_UNABLE=-1;
    }

    private void init() {
        mCurrentState=ViewStatus.STATUS_ENABLE;
        mPaint = new Paint();
        mPath = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A view narrower than it is tall is made square, so the two end arcs meet and the shape
        // becomes a circle.
        if (getMeasuredWidth() < getMeasuredHeight()) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // The radius is half the height, which gives the semicircular ends. The path runs along
        // the top, round the right end, back along the bottom and round the left end.
        float radius = height / 2;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(width - radius, 0);
        RectF rectF = new RectF(width - 2 * radius, 0, width, height);
        mPath.arcTo(rectF, -90, 180);
        mPath.lineTo(radius, height);
        rectF = new RectF(0, 0, 2 * radius, height);
        mPath.arcTo(rectF, 90, 180);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        if (mCurrentState==ViewStatus.STATUS_ENABLE) {
            mPaint.setColor(colorTheme);
            // The shadow blur is the blur radius less the downward offset, and colorShadow has the
            // theme color's RGB with a lower alpha.
            mPaint.setShadowLayer(mBlurRadius-offsetY, 0, offsetY, colorShadow);
        } else {
            mPaint.setColor(colorGray);
            mPaint.clearShadowLayer();
        }
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
    /**
     * 设置状态
     *
     * @param status {{@link ViewStatus}}
     */
    public void setStatus(@ViewStatus int status) {
        // Any value other than STATUS_ENABLE is stored as STATUS_UNABLE, so the state is always
        // one of the two.
        mCurrentState = status == ViewStatus.STATUS_ENABLE ? ViewStatus.STATUS_ENABLE : ViewStatus.STATUS_UNABLE;
        invalidate();
    }

}
