/*
 * Adds nothing to WebView except a single-argument Context constructor, so it can be created in
 * code but not inflated from an XML layout.
 */
package com.wellevia.accountsdk.jsbridge;

import android.content.Context;
import android.webkit.WebView;

/**
 * 承载 yy:// 桥接的WebView，消息收发由 WebViewBridgeManager 处理
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }
}
