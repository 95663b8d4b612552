/*
 * Zooms by scaling the whole view rather than its image matrix, so the FIT_CENTER image matrix
 * stays fixed and tap hit-testing can use it directly. Every touch goes to the pinch detector
 * first, and the tap detector sees events only while no pinch is in progress, so taps and double
 * taps are not reported mid-pinch. Zooming in asks the parent not to intercept touches, which
 * keeps a scrolling parent from taking the drag.
 */
package com.bratelor.dls.marble.baseui.view.photoView;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratelor.dls.marble.baseui.view.photoView.listener.OnOutsidePhotoTapListener;
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnPhotoTapListener;

/**
 * ImageView that zooms with a pinch (1x to 3x, through the view's scale) and a double tap, and
 * tells taps on the picture from taps beside it.
 */
public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new factor multiplies the current view scale, so pinch steps compound;
                // zoomTo then clamps the result.
                zoomTo(getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Drawable d = getDrawable();
                RectF rect = new RectF();
                if (d != null) {
                    // Intrinsic bounds mapped through the fitted image matrix and shifted by the
                    // padding give where the picture sits inside the view.
                    rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    getImageMatrix().mapRect(rect);
                    rect.offset(getPaddingLeft(), getPaddingTop());
                }
                if (d != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        // A picture at left 100 with width 400 and a tap at x 300 gives 0.5.
                        photoTapListener.onPhotoTap(PhotoView.this, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                } else if (outsidePhotoTapListener != null) {
                    outsidePhotoTapListener.onOutsidePhotoTap(PhotoView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x goes back to 1x; otherwise it zooms to 2x around the tap.
                zoomTo(getScaleX() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(scale, MAX_SCALE));
        // The pivot moves only while unzoomed, so the point picked at the start of a zoom stays
        // put; moving it while scaled would shift the picture.
        if (getScaleX() == 1f) {
            setPivotX(focusX);
            setPivotY(focusY);
        }
        setScaleX(scale);
        setScaleY(scale);
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes, so the view keeps receiving the whole gesture after the down event.
        return true;
    }
}
