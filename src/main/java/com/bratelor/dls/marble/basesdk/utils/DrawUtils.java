/*
 * Converts dp to pixels using the application's display density.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.util.DisplayMetrics;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

public class DrawUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return ApplicationManager.getContext().getResources().getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(float dp) {
        // Adding 0.5 then truncating rounds positive values, e.g. 10dp at density 2.75 gives 27.5
        // + 0.5, so 28.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }
}
