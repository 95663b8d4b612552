/*
 * Looks up the app's own package info through ApplicationManager's context; both a missing package
 * and a null versionName give an empty string, so callers never get null.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

public class EnvUtils {

    /**
     * 应用的 versionName，取不到时为空串
     */
    public static String getVersionName() {
        Context context = ApplicationManager.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
