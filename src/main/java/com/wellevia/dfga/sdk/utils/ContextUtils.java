/*
 * Caches the application context once init runs; getContext returns null until then.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

public class ContextUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
