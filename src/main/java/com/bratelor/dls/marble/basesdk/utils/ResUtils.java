/*
 * Helpers for resources, assets and sizes. Each one gets the context from ApplicationManager at
 * call time, so none works before a context is registered there. The size conversions all multiply
 * by the display density and differ only in how they round. getBitmap draws the drawable into a
 * new bitmap unless it already holds one.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 资源与尺寸帮助类，使用 ApplicationManager 注册的 Context
 */
public class ResUtils {

    private static Context context() {
        return ApplicationManager.getContext();
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static float dp2px(float dp) {
        // Example: 16dp at density 2.75 gives 44.0px.
        return dp * metrics().density;
    }

    /**
     * 四舍五入，非 0 值至少为 1 像素
     */
    public static int dp2pxInSize(float dp) {
        float px = dp2px(dp);
        // Rounds half away from zero: 2.6px becomes 3 and -2.6px becomes -3.
        int size = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        if (size != 0) return size;
        // A tiny non-zero size such as 0.2px would round to 0, so it is raised to 1, or to -1 for
        // negatives, to keep the sign.
        return px == 0 ? 0 : (px > 0 ? 1 : -1);
    }

    /**
     * 舍去小数部分
     */
    public static int dp2pxInOffset(float dp) {
        // The cast truncates toward zero: 2.6px gives 2 and -2.6px gives -2.
        return (int) dp2px(dp);
    }

    public static int dp2pxInOffset(int dp) {
        return dp2pxInOffset((float) dp);
    }

    public static String getString(int resId, Object... args) {
        // With no arguments the one-argument overload is used, so the text is returned without
        // format processing.
        return args == null || args.length == 0 ? context().getString(resId) : context().getString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context(), resId);
    }

    public static Bitmap getBitmap(int resId) {
        return drawable2Bitmap(getDrawable(resId));
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) return null;
        // The drawable's own bitmap is returned as it is, and no new bitmap is drawn.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so both sides are raised to at least 1,
        // which gives a 1x1 bitmap.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 读取 assets 下的文本文件，失败返回 null
     */
    public static String getFromAssets(String fileName) {
        try (InputStream in = context().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1. All bytes are then decoded as UTF-8 at
            // once, so multi-byte characters that span two chunks stay whole.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
