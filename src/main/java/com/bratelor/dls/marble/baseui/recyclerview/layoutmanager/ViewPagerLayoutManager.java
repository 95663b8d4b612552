/*
 * Makes a LinearLayoutManager page like a pager: a PagerSnapHelper attached in onAttachedToWindow
 * snaps scrolling to one child, and page changes are reported to an OnViewPagerListener. When
 * scrolling goes idle, the snapped child's position is compared with the last reported one, and
 * onPageSelected can fire on a change, flagging the last item. Each child detach triggers
 * onPageRelease with a flag that scrollHorizontallyBy sets at an edge and the detach clears.
 * onAttachedToWindow must run before horizontal scrolling, because scrollHorizontallyBy reads the
 * RecyclerView stored there.
 */
package com.bratelor.dls.marble.baseui.recyclerview.layoutmanager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private static final String TAG = "ViewPagerLayoutManager";
    private OnViewPagerListener mOnViewPagerListener;
    private PagerSnapHelper mPagerSnapHelper;
    private RecyclerView mRecyclerView;
    /**
     * Last position taken from an idle snap; since it starts at 0, a first idle settle on position
     * 0 reports nothing.
     */
    int initPositionIdle = 0;
    /**
     * Set when a horizontal scroll happens at either end of the list, and cleared by the next
     * child detach that reaches a listener.
     */
    private boolean isScrollState;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        init();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    private void init() {
        mPagerSnapHelper = new PagerSnapHelper();
    }

    //使用PagerSnapHelper将RV和mPagerSnapHelper绑定，并监听子View的附着状态
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        mRecyclerView = view;
        view.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener);
    }

    //滑动停止时获取吸附的位置，位置变化时回调选中页
    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View viewIdle = mPagerSnapHelper.findSnapView(this);
                if (viewIdle != null) {
                    int positionIdle = getPosition(viewIdle);
                    // Repeated idle events on the same page are ignored, so each page change is
                    // seen once.
                    if(initPositionIdle == positionIdle){
                        return;
                    }
                    initPositionIdle = positionIdle;

                    // The new position is stored above even when more than two children are
                    // attached, so that change is never reported afterwards. Example: with 10
                    // items, settling on position 9 passes isBottom as true.
                    if (mOnViewPagerListener != null && getChildCount() <= 2)
                        mOnViewPagerListener.onPageSelected(positionIdle, positionIdle == getItemCount() - 1);
                }
                break;
        }


    }


    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // True when the list cannot scroll further in one direction, so a drag at either end marks
        // the next released page.
        if (!mRecyclerView.canScrollHorizontally(-1) || !mRecyclerView.canScrollHorizontally(1)) {
            isScrollState = true;
        }

        return super.scrollHorizontallyBy(dx, recycler, state);
    }


    /**
     * 判断当前滑动的位置
     */
    public int findSnapPosition() {
        View snapView = mPagerSnapHelper.findSnapView(this);
        if (snapView != null) {
            return getPosition(snapView);
        }
        // Returned when the snap helper finds no view to snap to.
        return -1;
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        mOnViewPagerListener = onViewPagerListener;

    }

    //子View移出时回调释放

    private RecyclerView.OnChildAttachStateChangeListener mChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(View view) {

        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (null != mOnViewPagerListener) {
                mOnViewPagerListener.onPageRelease(isScrollState,getPosition(view));
                // Cleared only after a listener received the flag; with no listener set it stays
                // true.
                isScrollState = false;
            }
        }
    };


}
