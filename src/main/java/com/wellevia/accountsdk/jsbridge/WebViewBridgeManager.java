/*
 * A process-wide holder that wires a WebView to a WMWebviewBridge and forwards the WebView client
 * callbacks to it. init must run first: it builds the bridge, keeps the login view and initialises
 * JsManager with the WebView's context. Until then every forwarding method dereferences a null
 * bridge. Load errors are also reported to the login view's browser.
 */
package com.wellevia.accountsdk.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.wellevia.accountsdk.callback.OnJsActionListener;
import com.wellevia.accountsdk.js.JsManager;
import com.wellevia.accountsdk.widget.AccountLoginView;

public class WebViewBridgeManager {

    private volatile BaseWebviewBridge mWebviewBridge;

    private AccountLoginView accountLoginView;

    /**
     * The holder class gives lazy, thread-safe creation through class initialisation, with no
     * locking in getInstance.
     */
    private static final class WebViewBridgeManagerHolder {
        private static final WebViewBridgeManager INSTANCE = new WebViewBridgeManager();
    }

    private WebViewBridgeManager() {
    }

    public static WebViewBridgeManager getInstance() {
        return WebViewBridgeManagerHolder.INSTANCE;
    }

    /**
     * Each call replaces the bridge with a fresh WMWebviewBridge bound to the given WebView and
     * listener.
     */
    public void init(WebView mWebView, AccountLoginView mAccountLoginView, OnJsActionListener mListener) {
        mWebviewBridge = new WMWebviewBridge();
        mWebviewBridge.init(mWebView, mListener);
        accountLoginView = mAccountLoginView;
        JsManager.getInstance().init(mWebView.getContext(), mAccountLoginView);
    }

    public void release() {
        mWebviewBridge.release();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mWebviewBridge.shouldOverrideUrlLoading(view, url);
    }

    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return mWebviewBridge.shouldOverrideUrlLoading(view, request);
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mWebviewBridge.onReceivedError(view, request, error);
        // The browser is told after the bridge, and only when init was given a login view that has
        // a browser.
        if (accountLoginView != null && accountLoginView.getBrower() != null) {
            accountLoginView.getBrower().loadUrlException();
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWebviewBridge.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        mWebviewBridge.onPageFinished(view, url);
    }

}
