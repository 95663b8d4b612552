/*
 * Stretches a fully expanded AppBarLayout when content is pulled down further, driving a whole set
 * of views. Every view in targetViews is scaled from its top edge, each view in followViews is
 * shifted down by the pull distance, and the bar's bottom is extended. Both lists come from
 * setters rather than a tag lookup, and the heights are recorded at the first layout after
 * targetViews is non-empty. onNestedPreScroll adds up the pull in mTotalDy, clamped between 0 and
 * half the bar height, and scale applies it to all views. recovery animates mTotalDy back to zero
 * when the nested scroll stops or a fling reaches the limit.
 */
package com.bratelor.dls.marble.baseui.scrollRelated;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

/**
 * 多view适用
 */
public class AppBarLayoutOverScrollBehavior2 extends AppBarLayout.Behavior {
    /**
     * All are scaled by one shared factor, derived from the first view's height.
     */
    private List<View> targetViews;
    /**
     * These are moved, not scaled, so they keep their size while the bar stretches.
     */
    private List<View> followViews;
    private int mParentHeight;
    private int mTargetViewHeight;
    private float mLastScale;
    private int mLastBottom;
    /**
     * Replaced by half the bar height in initial.
     */
    private float targetHeight = 500f;
    /**
     * Set again on every touch scroll and cleared once a fling starts recovery, so the rest of
     * that fling is ignored.
     */
    private boolean needAnim = true;
    private boolean enableScroll = true;
    private ValueAnimator lastAnim;
    /**
     * Ensures heights are read only once, at the first layout after targetViews is non-empty.
     */
    private boolean initialed = false;

    public AppBarLayoutOverScrollBehavior2() {
    }

    public AppBarLayoutOverScrollBehavior2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        if (!initialed && !CollectionUtils.isEmpty(targetViews)) {
            initial(child);
        }
        return handled;
    }

    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    private float mTotalDy;

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, final AppBarLayout child,
                                  final View target, final int dx, final int dy, final int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            needAnim = true;
        }
        // An offset of 0 means the bar is fully expanded, and a negative dy means the content is
        // being pulled down.
        if (getTopAndBottomOffset() == 0 && dy < 0) {
            if (type == ViewCompat.TYPE_NON_TOUCH) {
                if (!needAnim) {
                    return;
                }
                // A fling that has reached the limit stops stretching and springs back.
                if (mTotalDy == targetHeight) {
                    needAnim = false;
                    recovery(child);
                    return;
                } else {
                    scale(child, dy);
                    consumed[1] = dy;
                }
            } else {
                scale(child, dy);
                consumed[1] = dy;
            }
        } else {
            // Scrolling up while stretched takes the whole dy so the content stays put; a touch
            // drag shrinks the stretch, while a fling animates it back.
            if (getTopAndBottomOffset() == 0 && mTotalDy > 0) {
                consumed[1] = dy;
                if (type == ViewCompat.TYPE_NON_TOUCH) {
                    if (!needAnim) {
                        return;
                    }
                    needAnim = false;
                    recovery(child);
                } else {
                    scale(child, dy);
                }
            } else {
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
            }
        }

    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        recovery(child);
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    private void initial(AppBarLayout child) {
        child.setClipChildren(false);
        mParentHeight = child.getHeight();
        // Only the first view's height sets the scale; e.g. with heights 200 and 100 and a pull of
        // 50, both views are scaled by 1.25.
        mTargetViewHeight = targetViews.get(0).getHeight();
        targetHeight = mParentHeight * 0.5f;
        initialed = true;
    }

    private void scale(AppBarLayout child, int dy) {
        if (lastAnim != null && lastAnim.isRunning()) {
            lastAnim.cancel();
        }
        // dy is negated so a downward pull grows the stretch; e.g. 0 with dy -30 gives 30, and 180
        // with dy -40 is clamped to a 200 limit.
        mTotalDy = mTotalDy + -dy;
        mTotalDy = Math.min(mTotalDy, targetHeight);
        mTotalDy = Math.max(0, mTotalDy);
        scale(child);
    }

    private void scale(AppBarLayout child) {
        mLastScale = Math.max(1f, (mTotalDy / mTargetViewHeight) + 1f);
        for (View targetView : targetViews) {
            // A pivot of 0 keeps each view's top edge fixed, so it grows downward.
            targetView.setPivotY(0);
            targetView.setScaleX(mLastScale);
            targetView.setScaleY(mLastScale);
        }
        if (!CollectionUtils.isEmpty(followViews)) {
            for (View followView : followViews) {
                // Each follow view moves by the same distance as the bar's bottom, e.g. 50 px for
                // a pull of 50.
                followView.setTranslationY(mTotalDy);
            }
        }
        mLastBottom = (int) (mParentHeight + mTotalDy);
        child.setBottom(mLastBottom);
    }

    private void recovery(AppBarLayout child) {
        if (lastAnim != null && lastAnim.isRunning()) {
            lastAnim.cancel();
        }
        // With no stretch there is nothing to animate, and any running animation has already been
        // cancelled.
        if (mTotalDy == 0) {
            return;
        }
        lastAnim = ValueAnimator.ofFloat(mTotalDy, 0);
        lastAnim.setInterpolator(new DecelerateInterpolator());
        lastAnim.addUpdateListener((ValueAnimator animator) -> {
            // Each frame reapplies scale with the interpolated value, ending at scale 1, no
            // translation and the recorded bar height.
            mTotalDy = (float) animator.getAnimatedValue();
            scale(child);
        });
        lastAnim.start();
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // This only blocks drags that start on the bar; onNestedPreScroll does not check this
        // flag.
        if (!enableScroll) {
            return false;
        }
        return super.onTouchEvent(parent, child, ev);
    }

    public void setTargetViews(List<View> targetViews) {
        // initial runs at a layout pass only once this list is non-empty.
        this.targetViews = targetViews;
    }

    public void setFollowViews(List<View> followViews) {
        this.followViews = followViews;
    }
}
