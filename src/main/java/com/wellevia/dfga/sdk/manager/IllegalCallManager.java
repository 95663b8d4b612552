/*
 * Turns error messages and caught exceptions into error events handed to
 * EventManager.createDfgaErrorEvent, taking the task id from PreferencesTools when the caller
 * gives none. The message form always sends code "2005". The exception form logs first and adds
 * the method name and stack text to the event parameters. handleInnerException is shorthand for
 * handleException with no task id and no parameters.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理异常信息
 */
public class IllegalCallManager {

    /**
     * 以异常数据格式上报服务端
     *
     * @param context
     * @param msg
     */
    public static void uploadIllegalErrorEvent(Context context, String msg) {
        uploadIllegalErrorEvent(context, msg, null);
    }

    /**
     * 以异常数据格式上报服务端
     *
     * @param context
     * @param msg
     * @param params
     */
    public static void uploadIllegalErrorEvent(Context context, String msg, Map<String, String> params) {
        if (context == null) {
            Logger.e("Context is null");
            return;
        }
        // Uses the last task id stored by PreferencesTools.putTaskInfo, or 0 if none was saved.
        int taskid = PreferencesTools.getTaskid(context);
        EventManager.getInstance().createDfgaErrorEvent(context, taskid, "2005", msg, params);
    }

    /**
     * 处理内部异常
     *
     * @param context
     * @param method
     * @param errorCode
     * @param e
     */
    public static void handleInnerException(Context context, String method, int errorCode, Exception e) {
        // An empty taskId makes handleException look up the stored one.
        handleException(context, method, "", errorCode, e, null);
    }

    public static void handleException(Context context, String method, String taskId, int errorCode, Exception e, Map<String, String> params) {
        // Logging happens before the null-context check, so a null context still prints the error
        // but sends no event.
        e.printStackTrace();
        Logger.e("m = " + method + ", msg = " + e.toString());
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(taskId)) {
            taskId = "" + PreferencesTools.getTaskid(context);
        }
        // A caller's map is changed in place, and any existing "method" or "stackTrace" entries
        // are overwritten.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        params.put("method", method);
        params.put("stackTrace", StringUtils.getStackTrace(e));
        // taskId must be decimal integer text such as "7", because Integer.parseInt turns it back
        // into an int. The error code is sent as text, so 1001 becomes "1001".
        EventManager.getInstance().createDfgaErrorEvent(context, Integer.parseInt(taskId), String.valueOf(errorCode), e.toString(), params);
    }
}
