/*
 * Every main-frame navigation is checked against the URL passed to setUrl and against the owning
 * fragment's allow set before the WebView may load it. Every resource request's path is offered to
 * OfflineResource first. Call setUrl with the page URL before loading, because a null url never
 * equals a target.
 */
package com.bratelor.dls.marble.baseui.webview.model;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratelor.dls.marble.basemanager.IRouter;
import com.bratelor.dls.marble.baseui.webview.offline.OfflineResource;
import com.bratelor.dls.marble.baseui.webview.ui.WebFragment;

import org.koin.java.KoinJavaComponent;

/**
 * Keeps the page being loaded, its redirects and the fragment's allowed URLs in the WebView; any
 * other link the page opens goes to the app's router. A request whose path the offline web bundle
 * holds is answered from the bundle.
 */
public class CustomWebViewClient extends WebViewClient {
    private final WebFragment webFragment;
    /**
     * Compared by exact string equality, so the same page with an extra query parameter counts as
     * a different URL.
     */
    private String url;

    public CustomWebViewClient(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String target = request.getUrl().toString();
        // Returning false lets the WebView load the URL itself; subframe loads and redirects
        // always stay inside, whatever their target.
        if (!request.isForMainFrame() || request.isRedirect() || target.equals(url) || webFragment.getAllowUrlSet().contains(target)) {
            return false;
        }
        // Koin resolves the router on every call; returning true cancels the WebView's own load.
        KoinJavaComponent.get(IRouter.class).simpleUrl(target);
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String path = request.getUrl().getPath();
        // Only the path is matched, so host and query play no part; null sends the request to the
        // network as usual.
        return path != null && OfflineResource.INSTANCE.hasFile(path) ? OfflineResource.INSTANCE.getWebRes(path) : null;
    }
}
