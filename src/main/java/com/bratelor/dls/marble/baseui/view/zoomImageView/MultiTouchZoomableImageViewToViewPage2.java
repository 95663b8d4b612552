/*
 * Lets users pinch-zoom, pan and tap an image inside a ViewPager2, and decides which of the two
 * gets each swipe. onTouchEvent gives every event to the scale detector, and gives it to the
 * gesture detector only while no pinch is in progress. The pager is blocked on ACTION_MOVE, and
 * onScroll may hand input back to it. scaleRecognized is set by a pinch, blocks the long-press
 * callback, and is cleared when the fingers lift. A double tap toggles between the default zoom
 * and three times it, and a downward fling at default zoom reports a close gesture.
 */
package com.bratelor.dls.marble.baseui.view.zoomImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class MultiTouchZoomableImageViewToViewPage2 extends BaseZoomableImageViewToViewPage2 {

  /**
   * 添加缩放的功能，在图片放大时解除viewpage，左右滑动选择图片的功能，让ImageView拖动的时候正常使用
   */
  private GestureDetector mGestureDetector;

  private ScaleGestureDetector mScaleDetector;

  /**
   * When true, drags always pan the image and the downward-fling callback never fires, whatever
   * the current scale.
   */
  protected boolean transIgnoreScale = false;

  public MultiTouchZoomableImageViewToViewPage2(Context context) {
    super(context);
    initMultiTouchZoomableImageView(context);
  }

  public MultiTouchZoomableImageViewToViewPage2(Context context, AttributeSet attrs) {
    super(context, attrs);
    initMultiTouchZoomableImageView(context);
  }

  protected void initMultiTouchZoomableImageView(Context context) {
    mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    mGestureDetector = new GestureDetector(context, new MyGestureListener());
  }

  /**
   * Set as soon as a pinch step changes the zoom, so a long press during that gesture is not
   * reported; onTouchEvent clears it on ACTION_UP or ACTION_CANCEL.
   */
  private boolean scaleRecognized = false;

  class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      try {
        if (detector != null) {
          if (detector.isInProgress()) {
            float scale = getScale() * detector.getScaleFactor();

            // Don't let the object get too small or too large.
            float minZoom = 1;
            scale = Math.min(maxZoom(), Math.max(scale, minZoom));
            zoomTo(scale, detector.getFocusX(), detector.getFocusY());
            invalidate();
            scaleRecognized = true;

            return true;
          }
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      return false;
    }
  }

  private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
      if (mImageGestureListener != null) {
        mImageGestureListener.onImageGestureSingleTapConfirmed(e);
        // After the listener has been notified, false is returned instead of the superclass
        // result.
        return false;
      } else {
        return super.onSingleTapConfirmed(e);
      }
    }

    @Override
    public void onLongPress(MotionEvent e) {
      if (mImageGestureListener != null) {
        if (!scaleRecognized) {
          mImageGestureListener.onImageGestureLongPress();
        }
      }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      try {
        // Multi-finger events and active pinches are not treated as pans, so returning false here
        // leaves them to the scale detector.
        if ((e1 != null && e1.getPointerCount() > 1) ||
                (e2 != null && e2.getPointerCount() > 1) ||
                (mScaleDetector != null && mScaleDetector.isInProgress())) {
          return false;
        }
        //如果忽略缩放比例,或者图片的缩放比例大于默认缩放比例
        if (transIgnoreScale || getScale() > zoomDefault()) {
          stopFling();
          float dx = -distanceX;
          float dy = -distanceY;
          postTranslate(dx, dy);
          // If isScrollOver(distanceX) is true, pager input is turned back on so a swipe can move
          // to the next page; otherwise the image keeps the drag.
          if (isScrollOver(distanceX)) {
            if (mViewPager != null) {
              requestTouchEvent(false);
            }
          } else {
            if (mViewPager != null) {
              requestTouchEvent(true);
            }
          }
          center(true, true, false);
        } else {
          //否则交给viewpager处理滑动
          if (mViewPager != null) {
            requestTouchEvent(false);
          }
        }
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      boolean isDoubleTail = true;
      if (mImageGestureListener != null) {
        // A listener that returns true has consumed the double tap, which skips the zoom toggle
        // below.
        isDoubleTail = !mImageGestureListener.onImageGestureDoubleClick(e);
      }
      if (isDoubleTail) {
        // Example: with a default of 1, a tap at scale 1 zooms to 3 around the tap point using
        // 200f; at any other scale it zooms back to 1.
        if (getScale() != zoomDefault()) {
          zoomTo(zoomDefault());
        } else {
          zoomTo(zoomDefault() * 3f, e.getX(), e.getY(), 200f);
        }
      }
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if ((e1 != null && e1.getPointerCount() > 1) || (e2 != null && e2.getPointerCount() > 1)) {
        return false;
      }
      if (mScaleDetector.isInProgress()) {
        return false;
      }
      // Fires only for a downward move of more than 100 px at a vertical speed above 200, with no
      // left, right or upward move that meets the same thresholds, and only at or below the
      // default zoom.
      if (!((e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) ||
              (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) ||
              (e1.getY() - e2.getY() > 100 && Math.abs(velocityY) > 200))
              && e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200 && !transIgnoreScale
              && getScale() <= zoomDefault()) {
        //向下快速滑动，关闭activity
        if (mImageGestureListener != null) {
          mImageGestureListener.onImageGestureFlingDown();
        }
        return true;
      }

      try {
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();
        // Only fast flings above 800 scroll the image, by half the drag distance: a 200 px
        // rightward drag scrolls by 100.
        if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
          scrollBy(diffX / 2, diffY / 2, 300f);
          invalidate();
        }
      } catch (NullPointerException e) {
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      return super.onFling(e1, e2, velocityX, velocityY);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    try {
      if (mViewPager != null) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_MOVE:
            // This runs before the detectors, so a requestTouchEvent(false) from onScroll on the
            // same event still wins.
            requestTouchEvent(true);
            break;
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            requestTouchEvent(false);
            scaleRecognized = false;
            break;
        }
      }
      if (mBitmap == null) {
        mImageGestureListener.onImageGestureSingleTapConfirmed(event);
        return false;
      }
      // The gesture detector is skipped while a pinch is in progress, so taps and pans don't fire
      // mid-zoom.
      mScaleDetector.onTouchEvent(event);
      if (!mScaleDetector.isInProgress()) {
        mGestureDetector.onTouchEvent(event);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns true even after an exception, so the view keeps receiving the rest of the gesture.
    return true;
  }

  /**
   * Passing true means this view takes the touches, which disables swiping on the pager.
   */
  void requestTouchEvent(boolean requestTouchEvent) {
    mViewPager.setUserInputEnabled(!requestTouchEvent);
  }
}
