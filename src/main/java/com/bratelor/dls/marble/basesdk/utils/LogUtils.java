/*
 * Static level filter over android.util.Log: each shortcut passes its priority to print, which
 * writes only when that priority is at least the current level. The default VERBOSE lets
 * everything through.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.util.Log;

/**
 * 日志，低于 setLevel 所设级别（android.util.Log 的常量）的日志不输出
 */
public class LogUtils {
    private static int level = Log.VERBOSE;

    public static void setLevel(int level) {
        LogUtils.level = level;
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            // String.valueOf turns a null message into the text null instead of passing null on.
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }
}
