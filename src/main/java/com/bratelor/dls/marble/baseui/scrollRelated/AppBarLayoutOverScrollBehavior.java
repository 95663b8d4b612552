/*
 * Stretches a fully expanded AppBarLayout when content is pulled down further. The pull enlarges a
 * child tagged "overScroll" from its top edge and pushes the bar's bottom down, rather than
 * passing the scroll on. onLayoutChild finds the tagged view once and records the bar and view
 * heights. onNestedPreScroll adds up the pull in mTotalDy, clamped between 0 and half the bar
 * height, and scale turns that into a scale factor and a new bar bottom. recovery animates
 * mTotalDy back to zero when the nested scroll stops or a fling reaches the limit. setEnableScroll
 * can switch off touch drags on the bar itself.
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

import com.google.android.material.appbar.AppBarLayout;

/**
 * appbar 滑动 会固定头图 可下滑局部缩放
 * 思路：
 * targetView设置pivotY=0；相似于顶部固定缩放 保留原有相对位置变化mParentHeight
 * 在appbar与其他view固定之后会有问题 appbar无法再次扩大高度 所以要调整相对布局（appbar与excutive view）
 */
public class AppBarLayoutOverScrollBehavior extends AppBarLayout.Behavior {
    private static final String TAG = "overScroll";
    private View mTargetView;
    private int mParentHeight;
    private int mTargetViewHeight;
    private float mLastScale;
    private int mLastBottom;
    /**
     * Stays 500 only until initial replaces it with half the bar height.
     */
    private float targetHeight = 500f;
    /**
     * Set again on every touch scroll and cleared once a fling starts recovery, so the rest of
     * that fling is ignored.
     */
    private boolean needAnim = true;
    private boolean enableScroll = true;
    private ValueAnimator lastAnim;

    public AppBarLayoutOverScrollBehavior() {
    }

    public AppBarLayoutOverScrollBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, child, layoutDirection);
        // The tag lookup repeats on every layout until the view exists, so initial runs exactly
        // once.
        if (mTargetView == null) {
            mTargetView = parent.findViewWithTag(TAG);
            if (mTargetView != null) {
                initial(child);
            }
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
                // Once a fling has reached the limit, e.g. 200 for a 400 px bar, it stops
                // stretching and springs back.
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
            // Scrolling up while stretched takes the whole dy so the content does not move; a
            // touch drag shrinks the stretch, while a fling snaps it back with the animation.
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
        mTargetViewHeight = mTargetView.getHeight();
        targetHeight = mParentHeight * 0.5f;
    }

    private void scale(AppBarLayout child, int dy) {
        if (lastAnim != null && lastAnim.isRunning()) {
            lastAnim.cancel();
        }
        // dy is negated so a downward pull grows the stretch; e.g. 0 with dy -30 gives 30, and
        // then dy +50 gives -20, clamped to 0.
        mTotalDy = mTotalDy + -dy;
        mTotalDy = Math.min(mTotalDy, targetHeight);
        mTotalDy = Math.max(0, mTotalDy);
        scale(child);
    }

    private void scale(AppBarLayout child) {
        // The scale is 1 plus the pull relative to the view height, never below 1; e.g. a pull of
        // 50 on a 200 px view gives 1.25.
        mLastScale = Math.max(1f, (mTotalDy / mTargetViewHeight) + 1f);
        // A pivot of 0 keeps the top edge fixed, so the view grows downward into the extended bar.
        mTargetView.setPivotY(0);
        mTargetView.setScaleX(mLastScale);
        mTargetView.setScaleY(mLastScale);
        // The bar's bottom moves by the pull distance, e.g. 400 + 50 = 450.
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
        // Each frame reapplies scale with the interpolated value, ending at scale 1 and the
        // recorded bar height.
        lastAnim.addUpdateListener((ValueAnimator animator) -> {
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

}
