/*
 * Overlay for a failed page load. It starts hidden, showErrorImage makes it visible, and it hides
 * itself again when the user taps it or its back view. Both tap paths go through the single
 * OnNetErrorListener: a tap anywhere on the layout triggers onReload, and the back view triggers
 * onBackStep through backStep. When no listener has been set, neither tap hides the layout or does
 * anything else.
 */
package com.wellevia.accountsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

class NetErrorLayout extends FrameLayout {

    interface OnNetErrorListener {
        void onReload();

        void onBackStep();
    }

    OnNetErrorListener mNetErrorListener;

    public NetErrorLayout(Context context) {
        this(context, null);
    }

    public NetErrorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NetErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout and the back view's id are looked up by resource name in the host package at
        // run time, so inflation and findViewById depend on resources with exactly these names
        // existing there.
        LayoutInflater.from(context).inflate(getResources().getIdentifier("wmac_layout_net_error", "layout", context.getPackageName()), this);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNetErrorListener != null) {
                    setVisibility(GONE);
                    mNetErrorListener.onReload();
                }
            }
        });
        findViewById(getResources().getIdentifier("wmac_tv_back", "id", context.getPackageName())).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backStep();
            }
        });
    }

    /**
     * The listener check comes first, so without a listener the overlay stays visible.
     */
    public void backStep() {
        if (mNetErrorListener != null) {
            setVisibility(GONE);
            mNetErrorListener.onBackStep();
        }
    }

    void showErrorImage(int errorCode, boolean showBackButton) {
        setVisibility(VISIBLE);
    }

    void setNetErrorListener(OnNetErrorListener listener) {
        mNetErrorListener = listener;
    }
}
