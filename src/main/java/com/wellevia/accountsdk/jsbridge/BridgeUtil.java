package com.wellevia.accountsdk.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * yy:// 协议的解析与桥接js的植入
 */
public class BridgeUtil {

    /**
     * Both return-URL helpers cut exactly this prefix's length off without checking it, so callers
     * must pass URLs that start with it.
     */
    private static final String YY_RETURN_DATA = "yy://return/";
    private static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    // 页面侧的桥：callHandler 入队并通过 yy://__QUEUE_MESSAGE__/ 通知native，_fetchQueue 以 yy://return/_fetchQueue/ 交出队列
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var q=[],cbs={},uid=1,f=document.createElement('iframe');f.style.display='none';document.documentElement.appendChild(f);"
            + "window.WebViewJavascriptBridge={callHandler:function(n,d,c){var m={handlerName:n,data:d};"
            + "if(c){m.callbackId='cb_'+(uid++)+'_'+new Date().getTime();cbs[m.callbackId]=c;}q.push(m);f.src='yy://__QUEUE_MESSAGE__/';},"
            + "_fetchQueue:function(){var s=JSON.stringify(q);q=[];f.src='yy://return/_fetchQueue/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j),c=cbs[m.responseId];if(c){delete cbs[m.responseId];c(m.responseData);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

    /**
     * 植入桥接js；path 为 assets 下的js文件，为空时植入内置的桥
     */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = BRIDGE_JS;
        // An assets path replaces the built-in script; a null or empty path keeps BRIDGE_JS.
        if (!TextUtils.isEmpty(path)) {
            try (InputStream in = view.getContext().getAssets().open(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The whole file is collected before decoding, so a multi-byte UTF-8 character
                // split across two 4096-byte reads stays intact.
                js = out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                // A failed read returns without injecting anything, not even the built-in bridge.
                return;
            }
        }
        // The javascript: prefix makes loadUrl run the script in the current page instead of
        // navigating away.
        view.loadUrl("javascript:" + js);
    }

    // yy://return/_fetchQueue/[...] -> _fetchQueue
    public static String getFunctionFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf('/');
        return index < 0 ? temp : temp.substring(0, index);
    }

    // yy://return/_fetchQueue/[...] -> [...]
    public static String getDataFromReturnUrl(String url) {
        String temp = url.substring(YY_RETURN_DATA.length());
        int index = temp.indexOf('/');
        // Without a second slash there is no payload and the result is null; the payload is
        // returned still encoded, as the page's encodeURIComponent produced it.
        return index < 0 ? null : temp.substring(index + 1);
    }

    // javascript:WebViewJavascriptBridge._fetchQueue(); -> _fetchQueue
    public static String parseFunctionName(String jsUrl) {
        // Removes the prefix wherever it occurs and cuts at the first parenthesis; a string with
        // no parenthesis comes back whole.
        String temp = jsUrl.replace(JS_PREFIX, "");
        int index = temp.indexOf('(');
        return index < 0 ? temp : temp.substring(0, index);
    }
}
