/*
 * Debug switch read from the system log level of tag wellevia, checked on every call.
 */
package com.wellevia.framework.base.log;

/**
 * 框架日志开关，用 adb shell setprop log.tag.wellevia DEBUG 打开
 */
public class Log {
    public static boolean isDebug() {
        return android.util.Log.isLoggable("wellevia", android.util.Log.DEBUG);
    }
}
