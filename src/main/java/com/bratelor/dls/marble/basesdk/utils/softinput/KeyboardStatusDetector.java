/*
 * Detects when the soft keyboard shows or hides in an activity by watching global layouts of its
 * decor view. On each layout it compares the view height with the visible display frame.
 * registerActivity attaches the layout listener and hooks the activity's onDestroy, which detaches
 * the listener and drops the view and the callback. setListener can be called before or after
 * registerActivity. The callback fires only when the state changes and passes the covered height
 * in pixels.
 */
package com.bratelor.dls.marble.basesdk.utils.softinput;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.bratelor.dls.marble.basesdk.utils.WindowUtils;

/**
 * 软键盘状态检测
 */
public class KeyboardStatusDetector {
    private KeyboardVisibilityListener mVisibilityListener;
    /**
     * Starts false, so a first layout with the keyboard hidden reports nothing.
     */
    boolean mIsSoftKeyboardShowing = false;
    /**
     * A third of the screen height, read once when the class loads. A smaller covered height
     * counts as no keyboard.
     */
    private static final int SOFT_KEY_BOARD_MIN_HEIGHT = WindowUtils.getScreenHeight() / 3;

    private View mObseverView;

    public KeyboardStatusDetector registerActivity(AppCompatActivity activity) {
        mObseverView = activity.getWindow().getDecorView();
        mObseverView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Runs when the activity is destroyed, so the decor view and the callback are not
                // kept alive past it.
                destorySelf();
            }
        });
        return KeyboardStatusDetector.this;
    }

    public KeyboardStatusDetector setListener(KeyboardVisibilityListener visibilityListener) {
        mVisibilityListener = visibilityListener;
        return KeyboardStatusDetector.this;
    }

    private void destorySelf() {
        if (mObseverView != null) {
            mObseverView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
            mObseverView = null;
        }
        mVisibilityListener = null;
    }

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mObseverView.getWindowVisibleDisplayFrame(r);

            // This is the view height minus the frame bottom, which is the part hidden below the
            // visible area. For example a view of 2000 with a frame from 60 to 1200 gives 800.
            int heightDiff = mObseverView.getHeight() - r.top - (r.bottom - r.top);

            boolean isKeyboardShowing = heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT;
            // Reports only when the state flips, so repeated layouts with the keyboard open do not
            // fire again.
            if ((mIsSoftKeyboardShowing && !isKeyboardShowing) || (!mIsSoftKeyboardShowing && isKeyboardShowing)) {
                mIsSoftKeyboardShowing = isKeyboardShowing;

                if (mVisibilityListener != null) {
                    mVisibilityListener.onVisibilityChanged(mIsSoftKeyboardShowing, heightDiff);
                }
            }
        }
    };

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean keyboardVisible, int heightPx);
    }
}
