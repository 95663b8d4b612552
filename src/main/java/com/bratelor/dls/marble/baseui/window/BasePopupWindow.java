/*
 * Builder collects the size, content view and flags, and bulid hands them to the private
 * constructor, which creates and configures one PopupWindow. showAtLocation shows the popup and
 * then dims the host window to darkAlpha. The dismiss listener installed in the constructor first
 * restores alpha 1 and then calls the caller's listener, so every way of closing, dismiss() or an
 * outside touch, undoes the dimming. setWindowAlpha unwraps the context to find an Activity and
 * changes nothing if there is none.
 */
package com.bratelor.dls.marble.baseui.window;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow made through Builder. While it shows, the host activity's window is dimmed to the
 * dark alpha (1 leaves it as is); dismissing restores it.
 */
public class BasePopupWindow {
    private final PopupWindow popupWindow;
    private final Context context;
    private final float darkAlpha;
    private final PopupWindow.OnDismissListener onDismissListener;

    private BasePopupWindow(Builder builder) {
        context = builder.context;
        darkAlpha = builder.darkAlpha;
        onDismissListener = builder.onDismissListener;
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height);
        // A ColorDrawable of color 0 gives the popup a background that draws nothing.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // One flag drives both focus and outside touch. When it is false, touches outside pass
        // through and the popup stays until dismiss() is called.
        popupWindow.setFocusable(builder.outsideDismiss);
        popupWindow.setOutsideTouchable(builder.outsideDismiss);
        // With clipping off, the popup may be placed partly beyond the screen edges.
        popupWindow.setClippingEnabled(builder.clippingEnable);
        // 0 means no style was chosen, so PopupWindow keeps its default animation.
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Dims only after the popup is shown, and returns this for chaining.
     */
    public BasePopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(darkAlpha);
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        Context c = context;
        // Example: a context that is a ContextThemeWrapper around an Activity unwraps once and
        // dims that Activity. An application context's base is not a ContextWrapper, so the loop
        // ends without an Activity and nothing changes.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            Window window = ((Activity) c).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            // The attributes object is edited in place, but only setAttributes applies the new
            // alpha to the window.
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Width and height go straight to the PopupWindow constructor, so pixel sizes and
         * LayoutParams constants such as WRAP_CONTENT both work.
         */
        private final int width;
        private final int height;
        private View contentView;
        private boolean outsideDismiss;
        /**
         * On by default, like PopupWindow itself.
         */
        private boolean clippingEnable = true;
        private int animationStyle;
        /**
         * 0.5 makes the activity half transparent while the popup shows; 1 leaves it unchanged.
         */
        private float darkAlpha = 0.5f;
        private PopupWindow.OnDismissListener onDismissListener;

        public Builder(Context context, int width, int height) {
            this.context = context;
            this.width = width;
            this.height = height;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setOutsideDissmissEnable(boolean enable) {
            outsideDismiss = enable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setClippingEnable(boolean enable) {
            clippingEnable = enable;
            return this;
        }

        public Builder setWindowDarkAlpha(float alpha) {
            darkAlpha = alpha;
            return this;
        }

        public Builder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        /**
         * Each call builds a new popup from the builder's current values, so one builder can
         * produce several independent popups.
         */
        public BasePopupWindow bulid() {
            return new BasePopupWindow(this);
        }
    }
}
