/*
 * Runs the default progress handling, then forwards each value to the view's updateProgress when
 * the view is a ProgressWebView.
 */
package com.bratelor.dls.marble.baseui.webview.model;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratelor.dls.marble.baseui.webview.ui.ProgressWebView;

/**
 * Passes the page's load progress on to a ProgressWebView's bar and listener.
 */
public class ProgressWebChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Any other WebView still gets the default handling from super but no bar update.
        if (view instanceof ProgressWebView) {
            ((ProgressWebView) view).updateProgress(newProgress);
        }
    }
}
