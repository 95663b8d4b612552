/*
 * Lets the user drag all child views up or down together and animates them back to rest.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger has moved
 * vertically past the touch slop. From then on onTouchEvent moves the children, and on release
 * reset animates them back over 200 ms, reporting the start, each frame and the finish.
 */
package com.bratelor.dls.marble.baseui.viewgroup.simpleSlidingPanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Panel whose content follows a vertical drag and slides back to its place when let go; the
 * slide back is reported to the PanelStateResetListener.
 */
public class SimpleSlidingPanel extends FrameLayout {
    private final int touchSlop;
    private PanelStateResetListener resetListener;
    private float downY;
    private boolean dragging;

    public SimpleSlidingPanel(Context context) {
        this(context, null);
    }

    public SimpleSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelStateResetListener(PanelStateResetListener listener) {
        resetListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // downY is kept for the whole gesture, because translations are measured from it and
            // not from the last event.
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
            // Past the slop the panel claims the rest of the gesture, and the child that had it
            // receives a cancel.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < getChildCount(); i++) {
                    // All children get the same offset from the down point, e.g. down at 300 and
                    // the finger at 380 move them 80px down.
                    getChildAt(i).setTranslationY(event.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                reset();
                break;
        }
        // Returning true keeps events coming when no child took the down event.
        return true;
    }

    private void reset() {
        if (getChildCount() == 0) {
            return;
        }
        // Starts from the first child's offset, which matches the others because every move gives
        // all children the same value.
        ValueAnimator animator = ValueAnimator.ofFloat(getChildAt(0).getTranslationY(), 0f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTranslationY((float) animation.getAnimatedValue());
                }
                if (resetListener != null) {
                    resetListener.onTransitionProcessing();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (resetListener != null) {
                    resetListener.onTransitionStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (resetListener != null) {
                    resetListener.onTransitionFinish();
                }
            }
        });
        animator.start();
    }

    public interface PanelStateResetListener {
        void onTransitionStart();

        void onTransitionProcessing();

        void onTransitionFinish();
    }
}
