/*
 * Screen and status bar helpers that work on a Window's flags and on its decor view's system UI
 * flags. Each flag change is ORed into, or masked out of, the current flags, so earlier settings
 * survive. setTransparentStatusBarAndFullScreen builds on setStatusBarColor.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    public static int getScreenWidth() {
        return DrawUtils.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return DrawUtils.getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The framework dimen is looked up by name; if it is not found the id is 0 and the height
        // is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Window window, int color) {
        // A translucent status bar would override the color, and the window must draw system bar
        // backgrounds for setStatusBarColor to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setTransparentStatusBar(Window window) {
        setStatusBarColor(window, Color.TRANSPARENT);
    }

    /**
     * 状态栏透明，内容铺到状态栏下面
     */
    public static void setTransparentStatusBarAndFullScreen(Window window) {
        setTransparentStatusBar(window);
        View decor = window.getDecorView();
        // These layout flags let the content extend under the status bar, and keep the insets
        // stable while bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 浅色状态栏：深色图标
     */
    public static void setLightStatus(Window window) {
        View decor = window.getDecorView();
        // A light status bar has dark icons; setDarkStatus clears only this bit.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 深色状态栏：浅色图标
     */
    public static void setDarkStatus(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
