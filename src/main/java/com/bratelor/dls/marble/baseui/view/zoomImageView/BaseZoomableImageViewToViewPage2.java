/*
 * Keeps three matrices: the base matrix fits the drawable into the view, the supplementary matrix
 * holds zoom and pan on top of it, and the display matrix is their product handed to the
 * ImageView. Zoom and pan methods change only the supplementary matrix, then apply or center
 * rebuild the display matrix. Animated variants run one ValueAnimator at a time, each new one
 * cancelling the last. mBitmap, mViewPager and mImageGestureListener are only stored here for
 * subclasses.
 */
package com.bratelor.dls.marble.baseui.view.zoomImageView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * ImageView showing its picture fitted in the view (scale 1) and zoomed and moved on top of that
 * by a second matrix. Inside a ViewPager2 the subclass hands swipes back to the pager.
 */
public class BaseZoomableImageViewToViewPage2 extends AppCompatImageView {
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDisplayMatrix = new Matrix();
    /**
     * Scratch buffer reused by getScale so reading the scale does not allocate.
     */
    private final float[] mValues = new float[9];
    private ValueAnimator mAnimator;
    protected Bitmap mBitmap;
    protected ViewPager2 mViewPager;
    protected ImageGestureListener mImageGestureListener;

    public BaseZoomableImageViewToViewPage2(Context context) {
        this(context, null);
    }

    public BaseZoomableImageViewToViewPage2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setViewPager(ViewPager2 viewPager) {
        mViewPager = viewPager;
    }

    public void setImageGestureListener(ImageGestureListener listener) {
        mImageGestureListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (mSuppMatrix == null) {
            return; // called by the super constructor, before the matrices exist
        }
        // A new picture drops any zoom or pan, so it starts fitted at scale 1.
        mSuppMatrix.reset();
        fitBase();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The fit depends on the view size, so it is redone whenever the bounds change.
        if (changed) {
            fitBase();
        }
    }

    private void fitBase() {
        Drawable d = getDrawable();
        mBaseMatrix.reset();
        // Without a drawable, a size or positive intrinsic dimensions, the base stays identity and
        // the picture shows at its own size.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        mDisplayMatrix.set(mBaseMatrix);
        // postConcat applies the supplementary matrix after the fit, so its scales and offsets are
        // in view pixels.
        mDisplayMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDisplayMatrix);
    }

    private RectF displayRect() {
        Drawable d = getDrawable();
        // This also refreshes mDisplayMatrix but does not push it to the view; the result is the
        // picture's bounds in view coordinates.
        RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        mDisplayMatrix.mapRect(rect);
        return rect;
    }

    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the supplementary x scale is read, so 1 means fitted and 2 means twice the fit.
        return mValues[Matrix.MSCALE_X];
    }

    public float zoomDefault() {
        return 1f;
    }

    public float maxZoom() {
        return 4f;
    }

    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        // Scales by the ratio of target to current about the point, e.g. going from 2 to 3 posts
        // 1.5; the edges are then re-clamped without animation.
        mSuppMatrix.postScale(scale / getScale(), scale / getScale(), centerX, centerY);
        center(true, true, false);
    }

    public void zoomTo(final float scale, final float centerX, final float centerY, float durationMs) {
        final float from = getScale();
        animate(durationMs, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame zooms to an absolute value between the start and the target, so frame
                // timing does not compound.
                zoomTo(from + (scale - from) * animation.getAnimatedFraction(), centerX, centerY);
            }
        });
    }

    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        apply();
    }

    public void scrollBy(final float dx, final float dy, float durationMs) {
        final float[] done = new float[1];
        animate(durationMs, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // done holds the fraction already applied, so each frame posts only the
                // difference: fractions 0.3 then 0.7 post 0.3 and then 0.4 of dx and dy.
                postTranslate(dx * (f - done[0]), dy * (f - done[0]));
                done[0] = f;
                center(true, true, false);
            }
        });
    }

    private void animate(float durationMs, ValueAnimator.AnimatorUpdateListener listener) {
        stopFling();
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration((long) durationMs);
        mAnimator.addUpdateListener(listener);
        mAnimator.start();
    }

    public void stopFling() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Whether the picture's left (distanceX < 0) or right (distanceX > 0) edge is already in view.
     */
    public boolean isScrollOver(float distanceX) {
        RectF rect = displayRect();
        // Half a pixel of slack absorbs float rounding after the edges were clamped.
        return distanceX > 0 ? rect.right <= getWidth() + 0.5f : rect.left >= -0.5f;
    }

    /**
     * Centers the picture where it is smaller than the view and keeps its edges at the view's
     * edges where it is larger.
     */
    public void center(boolean horizontal, boolean vertical, boolean animate) {
        RectF rect = displayRect();
        float dx = 0, dy = 0;
        if (horizontal) {
            // In a width of 1000, a 600-wide picture at left 100 gets dx 100 and sits at 200; a
            // picture spanning -600 to 900 gets 100 to meet the right edge.
            dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
        }
        if (vertical) {
            dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
        }
        if (animate) {
            scrollBy(dx, dy, 200f);
        } else {
            postTranslate(dx, dy);
        }
    }

    public interface ImageGestureListener {
        void onImageGestureSingleTapConfirmed(MotionEvent e);

        void onImageGestureLongPress();

        boolean onImageGestureDoubleClick(MotionEvent e);

        void onImageGestureFlingDown();
    }
}
