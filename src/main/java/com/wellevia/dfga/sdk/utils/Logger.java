/*
 * Wraps android.util.Log and prints only when its own debug flag or the framework Log's debug mode
 * is on, prefixing each message with the caller's file, line and method. The flag and default tag
 * are static and shared by all callers; every v/d/i/w/e overload goes through doLog, which picks
 * the tag, reads the caller's stack frame and dispatches by level.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

import com.wellevia.framework.base.log.Log;

import java.util.Locale;

public class Logger {

    /**
     * Starts false, so nothing prints until init or setDebug turns it on, unless the framework Log
     * is in debug mode.
     */
    private static boolean sDebug = false;
    private static String sTag = "PERFECT_DFGA";

    public static void setDebug(boolean debug) {
        init(debug);
    }

    public static void init(boolean debug) {
        init(debug, "");
    }

    /**
     * 初始化log
     *
     * @param debug 是否显示log日志
     * @param tag   log标志
     */
    public static void init(boolean debug, String tag) {
        // An empty or null tag keeps the current sTag, so setDebug and init(boolean), which pass
        // "", change only the flag.
        sDebug = debug;
        if (!TextUtils.isEmpty(tag)) {
            sTag = tag;
        }
    }

    public static boolean isDebugMode() {
        return sDebug;
    }

    public static void v(String msg) {
        doLog(android.util.Log.VERBOSE, null, msg);
    }

    public static void d(String msg) {
        doLog(android.util.Log.DEBUG, null, msg);
    }

    public static void i(String msg) {
        doLog(android.util.Log.INFO, null, msg);
    }

    public static void w(String msg) {
        doLog(android.util.Log.WARN, null, msg);
    }

    public static void e(String msg) {
        doLog(android.util.Log.ERROR, null, msg);
    }

    public static void v(String tag, String msg) {
        doLog(android.util.Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        doLog(android.util.Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        doLog(android.util.Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        doLog(android.util.Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        doLog(android.util.Log.ERROR, tag, msg);
    }

    /**
     * Formatting runs before doLog's debug check, so it costs time even when output is off. A call
     * with exactly two String arguments binds to the (tag, msg) overload, not this one.
     */
    public static void v(String msg, Object... args) {
        doLog(android.util.Log.VERBOSE, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void d(String msg, Object... args) {
        doLog(android.util.Log.DEBUG, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void i(String msg, Object... args) {
        doLog(android.util.Log.INFO, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void w(String msg, Object... args) {
        doLog(android.util.Log.WARN, null, String.format(Locale.getDefault(), msg, args));
    }

    public static void e(String msg, Object... args) {
        doLog(android.util.Log.ERROR, null, String.format(Locale.getDefault(), msg, args));
    }

    /**
     * 输出log
     */
    private static void doLog(int type, String tag, String msg) {
        if (!sDebug && !Log.isDebug()) {
            return;
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // On Android, frames 0 to 3 are the two stack-capture frames, doLog and the public Logger
        // method, so frame 4 is the caller; any extra wrapper layer would shift it.
        String fileName = stackTrace[4].getFileName();
        String mMethodName = stackTrace[4].getMethodName();
        int mLine = stackTrace[4].getLineNumber();
        //log出没有自定义tag时，默认用sTag作为tag
        tag = TextUtils.isEmpty(tag) ? sTag : tag;

        mMethodName = mMethodName.substring(0, 1).toUpperCase() + mMethodName.substring(1);
        StringBuilder sb = new StringBuilder();
        sb.append("[(")
                .append(fileName)
                .append(":")
                .append(mLine)
                .append(")#")
                .append(mMethodName)
                .append("]")
                .append(msg);
        // Levels other than the five Log constants print nothing.
        switch (type) {
            case android.util.Log.VERBOSE:
                android.util.Log.v(tag, sb.toString());
                break;
            case android.util.Log.DEBUG:
                android.util.Log.d(tag, sb.toString());
                break;
            case android.util.Log.INFO:
                android.util.Log.i(tag, sb.toString());
                break;
            case android.util.Log.WARN:
                android.util.Log.w(tag, sb.toString());
                break;
            case android.util.Log.ERROR:
                android.util.Log.e(tag, sb.toString());
                break;
        }
    }
}
