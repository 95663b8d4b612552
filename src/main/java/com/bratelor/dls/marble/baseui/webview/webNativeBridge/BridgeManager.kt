/*
 * Maps event names sent from page JavaScript to the factories that handle them, and exposes one
 * bridge method to the page. The init block fills a JsCallFactoryDelegate once. Each later emit
 * call looks up the event, builds a fresh JsCall and runs it at once, so a name not registered
 * here is silently ignored.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.bratelor.dls.marble.baseui.webview.ui.WebFragment

class BridgeManager(val webView: WebView, val webFragment: WebFragment) {
    private val callFactory = JsCallFactoryDelegate()

    init {
        callFactory.addFactory("registerShareData", ShareEventFactory(webView, webFragment))
        // One OldFactory instance serves most events, so it gets the event name with each call and
        // must tell the events apart itself.
        val oldFactory = OldFactory(webView, webFragment)
        callFactory.addFactory("navigateTo", oldFactory)
        callFactory.addFactory("fontSizeChange", oldFactory)
        callFactory.addFactory("close", oldFactory)
        callFactory.addFactory("loadFinish", oldFactory)
        callFactory.addFactory("loadPage", oldFactory)
        callFactory.addFactory("image", oldFactory)
        callFactory.addFactory("title", oldFactory)
        callFactory.addFactory("articalShowAllComment", oldFactory)
        callFactory.addFactory("toast", oldFactory)
        callFactory.addFactory("noContent", oldFactory)
        callFactory.addFactory("showPaintingDetail", oldFactory)
        callFactory.addFactory("pageId", oldFactory)
        callFactory.addFactory("webUseBottomArea", oldFactory)
        // Dedicated factories take these names instead; adding a name twice would keep only the
        // later factory.
        callFactory.addFactory("login", LoginFactory(webView, webFragment))
        callFactory.addFactory("tagSearch", oldFactory)
        callFactory.addFactory("showChannel", GoToChannelFactory(webView, webFragment))
        callFactory.addFactory("pageError", PageErrorFactory(webView,webFragment))
        callFactory.addFactory("showPainterDetail", oldFactory)
        callFactory.addFactory("showSearch", oldFactory)
        callFactory.addFactory("launchCommunitySendPage", oldFactory)
        callFactory.addFactory("launchCommunityTopicPage", oldFactory)
        callFactory.addFactory("AllTimeLineActivity", oldFactory)
        callFactory.addFactory("showKnowledgeTree", oldFactory)
        callFactory.addFactory("allowUrls", oldFactory)
        callFactory.addFactory("beginTts", oldFactory)
        callFactory.addFactory("getUserInfo", oldFactory)
        callFactory.addFactory("jumpUser", oldFactory)
        callFactory.addFactory("getFont", oldFactory)
        callFactory.addFactory("beginMusic", oldFactory)
        callFactory.addFactory("jumpGame", oldFactory)
        callFactory.addFactory("gotoAppStore", oldFactory)
        callFactory.addFactory("imagePreview", oldFactory)

    }

    /**
     * Called from page JavaScript on the WebView's bridge thread, not the main thread. data is the
     * raw payload string, and callbackName, when set, names the JavaScript callback that receives
     * the result.
     */
    @JavascriptInterface
    fun emit(event: String, data: String?, callbackName: String?) {
        callFactory.createJsCall(event, data, callbackName)?.onJsCall()
    }

}
