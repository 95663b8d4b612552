/*
 * Helpers that animate one view property from a start value to an end value. Margins, alpha,
 * height and width change through ValueAnimator update callbacks. Rotation runs either as a view
 * Animation or through the rotation property. Each helper returns quietly on a null view and calls
 * clearAnimation first. The layout-based helpers change a LayoutParams object in place on every
 * frame and request a new layout, so the view's size and position really change.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimUtils {

    /**
     * 以动画方式把指定方向的边距改为目标值
     */
    public static void marginAnim(final View view, final int dpValue, final int duration, final Direction direction) {
        marginAnim(view, dpValue, duration, direction, null);
    }

    /**
     * Returns the started animator so callers can cancel it, or null for a null view. The layout
     * params must be MarginLayoutParams, since they are cast without a check.
     */
    public static ValueAnimator marginAnim(final View view, final int dpValue, final int duration, final Direction direction, AnimatorListenerAdapter listener) {
        if (view == null) {
            return null;
        }
        // clearAnimation only stops a view Animation started with startAnimation. An animator from
        // an earlier call keeps running unless it is cancelled through the returned object.
        view.clearAnimation();

        final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        final int fromMargin;
        switch (direction) {
            case LEFT:
                fromMargin = p.leftMargin;
                break;
            case TOP:
                fromMargin = p.topMargin;
                break;
            case RIGHT:
                fromMargin = p.rightMargin;
                break;
            case BOTTOM:
                fromMargin = p.bottomMargin;
                break;
            default:
                fromMargin = 0;
        }

        // dpValue is used as the target margin as is, with no unit conversion.
        final int toMargin = dpValue;

        final int distance = toMargin - fromMargin;
        // Animates a 0 to 1 fraction rather than the margin itself. Each frame adds the truncated
        // fraction of distance to the start: from 0 to 100 at 0.25 gives 25, and the last frame
        // lands on the target.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int margin = fromMargin + (int) (distance * value);
                // Only the chosen side changes; the other three are written back with their
                // current values.
                switch (direction) {
                    case LEFT:
                        p.setMargins(margin, p.topMargin, p.rightMargin, p.bottomMargin);
                        break;
                    case TOP:
                        p.setMargins(p.leftMargin, margin, p.rightMargin, p.bottomMargin);
                        break;
                    case RIGHT:
                        p.setMargins(p.leftMargin, p.topMargin, margin, p.bottomMargin);
                        break;
                    case BOTTOM:
                        p.setMargins(p.leftMargin, p.topMargin, p.rightMargin, margin);
                        break;
                }
                // Changing the params object alone does not relayout the view, so a layout pass is
                // requested on each frame.
                view.requestLayout();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();

        return animator;
    }

    /**
     * Starts from the view's current alpha.
     */
    public static void alphaAnim(final View view, final float toAlpha, long duration) {
        if (null == view) return;
        alphaAnim(view, view.getAlpha(), toAlpha, duration);
    }

    public static void alphaAnim(final View view, final float fromAlpha, final float toAlpha, long duration) {
        if (null == view) return;
        view.clearAnimation();
        // A zero or negative duration applies the end alpha at once and makes the view visible,
        // even when that alpha is 0.
        if (duration <= 0) {
            view.setAlpha(toAlpha);
            view.setVisibility(View.VISIBLE);
            return;
        }


        ValueAnimator animator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
                // A fade to 0 hides the view on its final frame so it no longer draws; other
                // targets leave it visible.
                if (value == 0 && toAlpha == 0) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Made visible before starting so that a fade-in from a hidden view can be seen.
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * 改变高度
     */
    public static void heightAnim(final View view, final int fromHeight, final int toHeight, long duration, Animator.AnimatorListener listener) {
        // Negative targets are rejected, which also rules out the MATCH_PARENT and WRAP_CONTENT
        // constants.
        if (toHeight < 0) return;
        if (null == view) return;
        view.clearAnimation();
        final ViewGroup.LayoutParams p = view.getLayoutParams();

        if (null == p) return;

        view.clearAnimation();

        // fromHeight comes from the caller, not from the view, so the first frame jumps to it if
        // the two differ.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        final int distance = toHeight - fromHeight;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int height = fromHeight + (int) (distance * value);
                p.height = height;
                // Passing the same object to setLayoutParams triggers the relayout for the new
                // height.
                view.setLayoutParams(p);
            }
        });
        if (null != listener) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 改变宽度
     */
    public static void widthAnim(final View view, final int fromWidth, final int toWidth, long duration, Animator.AnimatorListener listener) {
        // Same scheme as heightAnim, applied to width, with the same rejection of negative
        // targets.
        if (toWidth < 0) return;
        if (null == view) return;
        final ViewGroup.LayoutParams p = view.getLayoutParams();

        if (null == p) return;

        view.clearAnimation();

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        final int distance = toWidth - fromWidth;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                int width = fromWidth + (int) (distance * value);
                p.width = width;
                view.setLayoutParams(p);
            }
        });
        if (null != listener) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 绕中心旋转
     */
    public static void rotationAnim(final View view, float fromDegrees, float toDegrees, long duration, Animation.AnimationListener listener) {
        if (null == view) return;
        view.clearAnimation();

        // Pivots at half the view's own width and height, so the view turns about its centre.
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        // Keeps the end angle after the animation finishes. This changes only drawing, not the
        // view's rotation property or touch area.
        rotateAnimation.setFillAfter(true);
        if (null != listener) {
            rotateAnimation.setAnimationListener(listener);
        }
        view.startAnimation(rotateAnimation);
    }


    /**
     * 改变旋转角度
     */
    public static void rotationAnim(final View view, float fromDegrees, float toDegrees, long duration) {
        if (null == view) return;
        view.clearAnimation();
        // Unlike the overload that takes a listener, this one changes the rotation property
        // itself. A zero or negative duration sets the end angle at once.
        if (duration <= 0) {
            view.setRotation(toDegrees);
            return;
        }


        ValueAnimator animator = ValueAnimator.ofFloat(fromDegrees, toDegrees);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setRotation(value);
            }
        });
        animator.start();
    }

    /**
     * Selects which margin marginAnim changes.
     */
    public enum Direction {LEFT, TOP, RIGHT, BOTTOM}


}
