/*
 * Static logger that stays silent until init enables it, and prefixes each message with the
 * calling file, line and method. Every public level method, whether plain, tagged or printf-style,
 * hands its text to doLog. doLog checks the shared isShowLog flag, reads the caller from the
 * current stack, picks the given or default tag, and writes through android.util.Log at the
 * matching level. State lives in static fields, so init affects all callers.
 */
package com.wellevia.accountsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class PLog {

    private static boolean isShowLog = false;

    //自定义的log默认的tag
    private static String TAG = "wellevia";

    /**
     * 初始化
     */
    public static void init(boolean isShowLog) {
        PLog.init(isShowLog, "");
    }

    /**
     * A null or empty TAG keeps the current tag, so init(true) alone keeps whatever tag was set
     * before.
     */
    public static void init(boolean isShowLog, String TAG) {
        PLog.isShowLog = isShowLog;
        if (!TextUtils.isEmpty(TAG)) {
            PLog.TAG = TAG;
        }
    }

    public static void v(String msg) {
        doLog(Log.VERBOSE, null, msg);
    }

    public static void d(String msg) {
        doLog(Log.DEBUG, null, msg);
    }

    public static void i(String msg) {
        doLog(Log.INFO, null, msg);
    }

    public static void w(String msg) {
        doLog(Log.WARN, null, msg);
    }

    public static void e(String msg) {
        doLog(Log.ERROR, null, msg);
    }

    public static void v(String tag, String msg) {
        doLog(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        doLog(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        doLog(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        doLog(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        doLog(Log.ERROR, tag, msg);
    }

    /**
     * With exactly two String arguments the compiler picks the tag-and-message overload instead,
     * so d("%s", "x") logs x under the tag %s. Pass a non-String argument to reach these.
     */
    public static void v(String format, Object... args) {   //与format一起用的
        doLog(Log.VERBOSE, null, String.format(Locale.getDefault(), format, args));
    }

    public static void d(String format, Object... args) {   //与format一起用的
        doLog(Log.DEBUG, null, String.format(Locale.getDefault(), format, args));
    }

    public static void i(String format, Object... args) {   //与format一起用的
        doLog(Log.INFO, null, String.format(Locale.getDefault(), format, args));
    }

    public static void w(String format, Object... args) {   //与format一起用的
        doLog(Log.WARN, null, String.format(Locale.getDefault(), format, args));
    }

    public static void e(String format, Object... args) {   //与format一起用的
        doLog(Log.ERROR, null, String.format(Locale.getDefault(), format, args));
    }

    private static void doLog(int type, String tag, String msg) {
        if (!isShowLog) {
            return;
        }
        // Frame 4 is the caller only because every public method calls doLog directly; a wrapper
        // that adds another PLog level would shift it.
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();

        //[4]表示调用本类的外部调用者，fileName:文件名
        String fileName = sts[4].getFileName();
        //[4]表示调用本类的外部调用者，methodName:方法名
        String methodName = sts[4].getMethodName();
        //[4]表示调用本类的外部调用者，lineNumber:行号
        int lineNumber = sts[4].getLineNumber();

        tag = TextUtils.isEmpty(tag) ? TAG : tag;

        // Capitalises the first letter, so onCreate becomes OnCreate, giving lines like
        // [(MainActivity.java:42)#OnCreate]message.
        methodName = methodName.substring(0, 1).toUpperCase() +
                     methodName.substring(1);

        StringBuilder logMsg = new StringBuilder();
        logMsg.append("[")
              .append("(").append(fileName).append(":").append(lineNumber).append(")")
              .append("#").append(methodName)
              .append("]").append(msg);

        switch (type) {
            case Log.VERBOSE:
                Log.v(tag, logMsg.toString());
                break;
            case Log.DEBUG:
                Log.d(tag, logMsg.toString());
                break;
            case Log.INFO:
                Log.i(tag, logMsg.toString());
                break;
            case Log.WARN:
                Log.w(tag, logMsg.toString());
                break;
            case Log.ERROR:
                Log.e(tag, logMsg.toString());
                break;
            // Any other level is dropped silently.
            default:
                break;
        }

    }

}
