/*
 * Receives events from page script in the WebView and dispatches each one by name to a registered
 * handler factory. Share-data registration goes to its own factory. A single NowFactory instance
 * serves every other listed event, so all of them share its router and fragment references. Event
 * names are registered in init, so they are in place before any emit arrives.
 */
package com.lordavik.global.app.module.web

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.bratelor.dls.marble.baseui.webview.webNativeBridge.JsCallFactoryDelegate
import com.bratelor.dls.marble.baseui.webview.webNativeBridge.ShareEventFactory
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment

class NowBridgeManager(val webView: WebView, val webFragment: NowArticleWebFragment) {

    private val callFactory = JsCallFactoryDelegate()

    init {
        callFactory.addFactory("registerShareData", ShareEventFactory(webView, webFragment))

        val nowFactory = NowFactory(webView, webFragment)
        callFactory.addFactory("navigateTo", nowFactory)
        callFactory.addFactory("fontSizeChange", nowFactory)
        callFactory.addFactory("close", nowFactory)
        callFactory.addFactory("loadFinish", nowFactory)
        callFactory.addFactory("loadPage", nowFactory)
        callFactory.addFactory("imagePreview", nowFactory)
        callFactory.addFactory("toLogin", nowFactory)
        callFactory.addFactory("showShare", nowFactory)
        callFactory.addFactory("isUserLogin", nowFactory)
        callFactory.addFactory("webPageHeight", nowFactory)
    }


    /**
     * The annotation makes emit callable from page script once this object is exposed to the
     * WebView.
     */
    @JavascriptInterface
    fun emit(event: String, data: String?, callbackName: String?) {
        // When createJsCall returns null, the event is dropped here and nothing is run.
        callFactory.createJsCall(event, data, callbackName)?.onJsCall()
    }
}
