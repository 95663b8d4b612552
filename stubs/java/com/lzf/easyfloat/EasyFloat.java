// Stand-in for EasyFloat 1.x: a float view over the current activity, found again by its tag.
package com.lzf.easyfloat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.FloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EasyFloat {
    /** Floats over an activity need no set-up; the application-wide kind is not offered. */
    public static void init(Application application, boolean isDebug) {
    }

    public static Builder with(Context context) {
        return new Builder((Activity) context);
    }

    public static View getFloatView(Activity activity, String tag) {
        View root = activity == null || tag == null ? null : activity.findViewById(android.R.id.content);
        return root == null ? null : root.findViewWithTag(tag);
    }

    public static void show(Activity activity, String tag) {
        View view = getFloatView(activity, tag);
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void hide(Activity activity, String tag) {
        View view = getFloatView(activity, tag);
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void dismiss(Activity activity, String tag) {
        View view = getFloatView(activity, tag);
        if (view != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public static class Builder {
        private final Activity mActivity;
        private int mLayoutId, mGravity, mOffsetX, mOffsetY;
        private int[] mLocation;
        private OnInvokeView mInvokeView;
        private SidePattern mSidePattern = SidePattern.DEFAULT;
        private String mTag;
        private boolean mDragEnable = true, mWidthMatch, mHeightMatch;
        private final FloatCallbacks.Builder mCallbacks = new FloatCallbacks.Builder();

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            mLayoutId = layoutId;
            mInvokeView = invokeView;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            mSidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            mDragEnable = dragEnable;
            return this;
        }

        /** An edit text in a float over the activity takes input without help. */
        public Builder hasEditText(boolean hasEditText) {
            return this;
        }

        /** Top-left corner in the activity's content; wins over the gravity. */
        public Builder setLocation(int x, int y) {
            mLocation = new int[]{x, y};
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            mGravity = gravity;
            mOffsetX = offsetX;
            mOffsetY = offsetY;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            mWidthMatch = widthMatch;
            mHeightMatch = heightMatch;
            return this;
        }

        public Builder registerCallback(Function1<? super FloatCallbacks.Builder, Unit> builder) {
            builder.invoke(mCallbacks);
            return this;
        }

        public void show() {
            ViewGroup root = mActivity.findViewById(android.R.id.content);
            if (root == null || mTag == null || root.findViewWithTag(mTag) != null) {
                mCallbacks.onCreateResult(false, root == null ? "no activity content" : "no tag, or the tag is taken", null);
                return;
            }
            View view = LayoutInflater.from(mActivity).inflate(mLayoutId, root, false);
            view.setTag(mTag);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidthMatch ? -1 : -2, mHeightMatch ? -1 : -2);
            if (mLocation != null) {
                lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
                lp.leftMargin = mLocation[0];
                lp.topMargin = mLocation[1];
            } else {
                lp.gravity = mGravity;
                view.setTranslationX(mOffsetX);
                view.setTranslationY(mOffsetY);
            }
            root.addView(view, lp);
            if (mDragEnable) view.setOnTouchListener(new Drag());
            if (mInvokeView != null) mInvokeView.invoke(view);
            mCallbacks.onCreateResult(true, null, view);
        }

        private class Drag implements View.OnTouchListener {
            private float mLastX, mLastY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(v.getTranslationX() + e.getRawX() - mLastX);
                        v.setTranslationY(v.getTranslationY() + e.getRawY() - mLastY);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mSidePattern == SidePattern.RESULT_RIGHT) {
                            v.animate().translationX(((View) v.getParent()).getWidth() - v.getRight()).start();
                        }
                        break;
                }
                mLastX = e.getRawX();
                mLastY = e.getRawY();
                return true;
            }
        }
    }
}
