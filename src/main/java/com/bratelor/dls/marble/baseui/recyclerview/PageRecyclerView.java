/*
 * Takes over only single-finger horizontal drags that have travelled far enough, leaving vertical
 * and short moves to the child views. onInterceptTouchEvent stores the raw screen position of the
 * first finger down in touchStartPoint. It measures each later move against that point before
 * handing the event to the stock RecyclerView interception.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class PageRecyclerView extends RecyclerView {


    /**
     * Raw screen coordinates of the last ACTION_DOWN. It is created lazily on the first
     * intercepted event, so a move seen without a prior down is measured from (0, 0).
     */
    PointF touchStartPoint;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Multi-touch gestures are never intercepted, so two-finger handling stays with the
        // children.
        if (event.getPointerCount() > 1) {
            return false;
        }
        float widthX = event.getRawX();
        float heightY = event.getRawY();
        if (touchStartPoint == null) {
            touchStartPoint = new PointF();
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 第一个手指按下事件
                touchStartPoint.set(widthX, heightY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false leaves the move with the child views. For example, dx 200 with
                // dy 50 reaches super, while a dy larger than dx, or a dx of 100 (under 150 px),
                // returns false.
                if (Math.abs(heightY - touchStartPoint.y) > Math.abs(widthX - touchStartPoint.x)) {
                    return false;
                }
                if (Math.abs(widthX - touchStartPoint.x) < 150.0F) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
