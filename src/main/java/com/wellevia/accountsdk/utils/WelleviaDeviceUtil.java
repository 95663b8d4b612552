/*
 * Static helpers that read display metrics, package details from a Context, and the OS release
 * string from Build.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class WelleviaDeviceUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28 rather than truncating to 27.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found yields an empty string instead of an exception.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOsReleaseVersion() {
        return Build.VERSION.RELEASE;
    }
}
