/*
 * Reports a network failure as an "$AppSDKNetworkError" client log event when DownConverterUtils
 * allows an upload for the url and error-code pair. It first adds that pair's "times" count into
 * the caller's params map.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;

import com.wellevia.dfga.sdk.event.EventManager;

import java.util.Map;

public class MonitoringExceptionUtils {
    public static void networkError(Context context, String url, int errorCode, Map<String, String> params) {
        String methodKey = DownConverterUtils.makeMethodKey(url, errorCode);
        if (DownConverterUtils.getInstance(context).ifShouldUpload(methodKey)) {
            params.put("times", String.valueOf(DownConverterUtils.getInstance(context).getMethodTimes(methodKey)));
            EventManager.getInstance().createAppClientLogEvent("$AppSDKNetworkError", ConverterUtils.String2ObjectMap(params), 2);
        }
    }
}
