// Stand-in for RingProgressBar (io.netopen.hotbitmapgg): a ring that fills clockwise with the progress out of 100.
package io.netopen.hotbitmapgg.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are never read here, so stroke width, both colours and the maximum of 100 are
     * fixed, unlike the library's view, which takes them from XML attributes.
     */
    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, 100));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        mPaint.setColor(0x33000000);
        canvas.drawOval(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
        mPaint.setColor(0xFFE53935);
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 360f * mProgress / 100, false, mPaint);
    }
}
