/*
 * Exposes a JavaScript interface named DfgaBridge so that page scripts in a WebView can record
 * events. registerBridge enables JavaScript and attaches a Bridge. Bridge.track parses the page's
 * JSON and validates the key and parameters. It then tags the event as coming from H5, hands it to
 * EventManager, and returns the check result to the page.
 */
package com.wellevia.dfga.sdk.utils.h5;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.bean.H5EventData;
import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.utils.APIErrorCode;
import com.wellevia.dfga.sdk.utils.AppEventKey;
import com.wellevia.dfga.sdk.utils.ConverterUtils;
import com.wellevia.dfga.sdk.utils.KeyAndParamsChecker;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * H5打点桥：页面调用 window.DfgaBridge.track(json)，json为H5EventData格式
 */
public class WebViewManager {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public static void registerBridge(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "DfgaBridge");
    }

    public static class Bridge {
        @JavascriptInterface
        public int track(String json) {
            H5EventData data = JsonHelper.parseJson(json, new TypeToken<H5EventData>() {
            });
            // A null parse result is reported to the page as INTERNAL_ERROR (-1) instead of an
            // exception crossing the bridge.
            if (data == null) {
                return APIErrorCode.INTERNAL_ERROR;
            }
            // Missing event data becomes an empty map, so the checker and the converter always
            // receive a map.
            HashMap<String, String> params = data.getmEventData() == null ? new HashMap<String, String>() : data.getmEventData();
            int code = KeyAndParamsChecker.checkEventKeyAndParams(data.getmKey(), params);
            // Only events that pass the check are recorded; any other code goes back to the page
            // unchanged so it can tell which check failed.
            if (code == APIErrorCode.API_OK) {
                Map<String, Object> info = ConverterUtils.String2ObjectMap(params);
                info.put(AppEventKey.APP_IS_FROM_H5_EVENT, "1");
                EventManager.getInstance().createAppClientLogEvent(data.getmKey(), info, data.getmPriority());
            }
            return code;
        }
    }
}
