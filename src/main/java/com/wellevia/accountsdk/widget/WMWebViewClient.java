/*
 * WebView client that logs page events and forwards page starts, page finishes and URL navigation
 * to the shared WebViewBridgeManager. Navigation is decided in the String overload of
 * shouldOverrideUrlLoading. Empty URLs load normally, tel: links open the dialer, other non-web
 * schemes are blocked on newer Android, and everything else goes to the bridge manager before the
 * default behaviour.
 */
package com.wellevia.accountsdk.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.accountsdk.jsbridge.WebViewBridgeManager;
import com.wellevia.accountsdk.utils.PLog;

public class WMWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        PLog.d(url);
        WebViewBridgeManager.getInstance().onPageStarted(webView, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // From API 24 the WebView calls this overload. If the bridge manager declines, the
        // framework default forwards to the String overload below, so the tel: and scheme checks
        // still apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                    || super.shouldOverrideUrlLoading(view, request);
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        PLog.d("url = " + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // Starting an activity from a non-activity Context requires NEW_TASK. With an Activity
            // context the dialer stays in the current task.
            if (!(webView.getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                webView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                PLog.d("no dialer for url = " + url);
            }
            // Returning true even when no dialer exists means the WebView never tries to load the
            // tel: URL itself.
            return true;
        }
        //拦截 http、https、yy 以外协议的跳转
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("yy://")) {
            PLog.d("shouldOverrideUrlLoading, url = " + url);
            return true;
        }

        // If both calls return false, the WebView loads the URL itself.
        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(webView, url)
                || super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        PLog.d(url);
        WebViewBridgeManager.getInstance().onPageFinished(webView, url);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }
}
