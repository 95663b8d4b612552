/*
 * Linear layout manager whose smoothScrollToPosition takes a set time instead of a time that grows
 * with distance. Each request builds a TimeFixedSmoothScroller that carries the manager's current
 * duration. The scroller replaces LinearSmoothScroller's target search. It estimates the pixel
 * distance to the target from the average item extent and the number of items in between. It then
 * requests that distance as one linearly interpolated action whose time comes from the duration,
 * not the distance.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: 使得平滑移动的时间固定
 */
public class TimeFixedScrollLinearLayoutManager extends LinearLayoutManager {

    /**
     * Overshoot factor applied to both the estimated distance and the duration of each seek
     * action, so the speed matches the unscaled estimate.
     */
    private static final float TARGET_SEEK_EXTRA_SCROLL_RATIO = 1.2f;
    private static final int TARGET_SEEK_SCROLL_DISTANCE_PX = 10000;
    /**
     * Seek time in milliseconds handed to each new scroller; changing it affects only later
     * smoothScrollToPosition calls.
     */
    private int duration = 200;

    public TimeFixedScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public TimeFixedScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public TimeFixedScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {

        final TimeFixedSmoothScroller timeFixedSmoothScroller = new TimeFixedSmoothScroller(recyclerView.getContext(), recyclerView);
        timeFixedSmoothScroller.setTargetPosition(position);
        timeFixedSmoothScroller.setDuration(duration);
        startSmoothScroll(timeFixedSmoothScroller);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private class TimeFixedSmoothScroller extends LinearSmoothScroller {
        private final RecyclerView recyclerView;
        /**
         * Starts at 0 and is set by smoothScrollToPosition before the scroller starts.
         */
        private int duration;

        TimeFixedSmoothScroller(Context context, RecyclerView recyclerView) {
            super(context);
            this.recyclerView = recyclerView;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        @Override
        protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
            // With no children laid out there is nothing to measure against, so the scroll ends.
            if (getChildCount() == 0) {
                stop();
                return;
            }
            if (mTargetVector != null && (mTargetVector.x * dx < 0 || mTargetVector.y * dy < 0)) {
                // any scroll change between two calls must include the target view
                // so that we can ensure we go in the right direction
                throw new IllegalStateException("Scroll happened in the opposite"
                        + " direction of the target. Some calculations are wrong");
            }
            // Each step subtracts the distance just scrolled from the remaining interim target.
            // Once both axes reach zero, a fresh action is computed.
            mInterimTargetDx = clampApplyScroll(mInterimTargetDx, dx);
            mInterimTargetDy = clampApplyScroll(mInterimTargetDy, dy);
            if (mInterimTargetDx == 0 && mInterimTargetDy == 0) {
                updateActionForInterimTarget(action);
            }
        }

        /**
         * Returns the distance still remaining, clamped to 0 once it is used up or overshot. For
         * example, 100 with dt 30 leaves 70, while 20 with dt 30 would flip sign to -10 and so
         * returns 0.
         */
        private int clampApplyScroll(int tmpDt, int dt) {
            final int before = tmpDt;
            tmpDt -= dt;
            if (before * tmpDt <= 0) {
                return 0;
            }
            return tmpDt;
        }

        @Override
        protected void updateActionForInterimTarget(Action action) {
            // find an interim target position
            PointF scrollVector = computeScrollVectorForPosition(getTargetPosition());
            // If the layout gives no direction toward the target, the scroller jumps straight to
            // it and stops.
            if (scrollVector == null || (scrollVector.x == 0 && scrollVector.y == 0)) {
                final int target = getTargetPosition();
                action.jumpTo(target);
                stop();
                return;
            }

            normalize(scrollVector);
            mTargetVector = scrollVector;

            final int SEEK_TIME = duration;

            final int hRange = recyclerView.computeHorizontalScrollRange();
            final int vRange = recyclerView.computeVerticalScrollRange();
            final int ChildItemNum = TimeFixedScrollLinearLayoutManager.this.getItemCount();


            int itemPosition = getTargetPosition(); //目标
            int firstItem = TimeFixedScrollLinearLayoutManager.this.getPosition(recyclerView.getChildAt(0)); //第一个
            // Positive when the target lies before the first attached child and negative when it
            // lies after. Only its size is used; the sign comes from the normalized scroll vector.
            int distance = firstItem - itemPosition; //距离道目标距离，绝对值相减即是距离

            // The distance estimate is the average item extent times the item gap. For example,
            // hRange 5000 over 10 items gives 500 per item; a gap of 4 items gives 2000; a vector
            // x of 1 gives tmpDx 2000 px. Integer division truncates the average.
            int tmpDx = (int) (Math.abs(((hRange / ChildItemNum) * distance)) * scrollVector.x);
            int tmpDy = (int) (Math.abs(((vRange / ChildItemNum) * distance)) * scrollVector.y);

            mInterimTargetDx = tmpDx;
            mInterimTargetDy = tmpDy;


            // With the default 200 ms, the 2000 px example becomes an action of 2400 px over 240
            // ms. onSeekTargetStep then counts the real scroll against the unscaled 2000.
            action.update((int) (tmpDx * TARGET_SEEK_EXTRA_SCROLL_RATIO), (int) (tmpDy * TARGET_SEEK_EXTRA_SCROLL_RATIO),
                    (int) (SEEK_TIME * TARGET_SEEK_EXTRA_SCROLL_RATIO), mLinearInterpolator);

        }

    }
}
