/*
 * Animates a RelativeLayout from its old size to its newly measured size whenever a layout is
 * requested while needAnimate is set. requestLayout records the current size as the origin,
 * onMeasure measures normally to get the target but reports the origin, and onLayout then starts a
 * ValueAnimator that writes interpolated fixed sizes into the layout params. Once the animator
 * reaches its end, the next onLayout restores WRAP_CONTENT. The needAnimate, isAnimating and
 * animatorEnd flags are shared by these callbacks and move through this sequence.
 */
package com.bratelor.dls.marble.baseui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时以动画过渡到新尺寸的布局
 */
public class AutoAnimateLayout extends RelativeLayout {

    //动画的时间
    private int animatorDuration = 350;

    //是否需要动画
    private boolean needAnimate = false;

    //是否在动画中
    private boolean isAnimating = false;

    //动画是否结束
    private boolean animatorEnd = false;

    //原始size
    private int originWidth;
    private int originHeight;

    //目标size
    private int targetWidth;
    private int targetHeight;

    public AutoAnimateLayout(Context context) {
        this(context, null);
    }

    public AutoAnimateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAnimateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //在需要显示的时候，改为WRAP_CONTENT
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The params are changed in place without calling setLayoutParams, so this only takes
        // effect on the next layout pass; any fixed size set in XML is overridden here.
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // During the animation the size is whatever the parent's specs give, with no measuring of
        // children, so the interpolated params written by the animator decide it.
        if (isAnimating) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else if (needAnimate) {
            // Measuring normally here gives the target size. Reporting the origin afterwards keeps
            // the first frame at the old size, so the change does not jump.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            //记录目标状态大小
            targetWidth = getMeasuredWidth();
            targetHeight = getMeasuredHeight();
            //生成一个测量前的状态大小
            setMeasuredDimension(originWidth, originHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (needAnimate) {
            if (!isAnimating) {
                // No animation starts when the size is unchanged, so an ordinary relayout with
                // needAnimate set runs no animator.
                if (originWidth != targetWidth || originHeight != targetHeight) {
                    //开始动画
                    isAnimating = true;
                    makeAnimator();
                }
            } else {
                // animatorEnd is set by the final update or by onAnimationEnd. Clearing the flags
                // before restoring WRAP_CONTENT lets the relayout requested by setLayoutParams
                // record a fresh origin.
                if (animatorEnd) {
                    //结束动画
                    isAnimating = false;
                    animatorEnd = false;
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(layoutParams);
                }
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void requestLayout() {
        // The origin is recorded only outside an animation, so the animator's own setLayoutParams
        // calls, which request a layout every frame, do not overwrite the starting size.
        if (!isAnimating && needAnimate) {
            recordOriginSize();
        }
        super.requestLayout();
    }

    /**
     * 更新前，记录当前的size
     */
    private void recordOriginSize() {
        originWidth = getMeasuredWidth();
        originHeight = getMeasuredHeight();
    }

    /**
     * 生成动画
     */
    private void makeAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(animatorDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Linear interpolation over 0 to 100: origin 200 and target 400 at value 25 give
                // 250, and the cast truncates any fraction.
                int updateWidth = (int) (originWidth + (targetWidth - originWidth) * value / 100f);
                int updateHeight = (int) (originHeight + (targetHeight - originHeight) * value / 100f);
                if (value == 100) {
                    animatorEnd = true;
                }
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = updateWidth;
                layoutParams.height = updateHeight;
                setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatorEnd = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorEnd = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public boolean isNeedAnimate() {
        return needAnimate;
    }

    /**
     * 是否使用动画
     *
     * @param needAnimate
     */
    public void setNeedAnimate(boolean needAnimate) {
        this.needAnimate = needAnimate;
    }

    public int getAnimatorDuration() {
        return animatorDuration;
    }

    public void setAnimatorDuration(int animatorDuration) {
        this.animatorDuration = animatorDuration;
    }
}
