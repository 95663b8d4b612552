/*
 * Answers any call, whatever its event or data, by showing the error state, reporting a load
 * height of -1 and arming a reload handler.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.baseui.webview.ui.WebFragment

class PageErrorFactory(webView: WebView, val webFragment: WebFragment) : CoroutineJsCallFactory<JSONObject>(webView , webFragment) {
    override fun onJsCall(
        event: String,
        data: JSONObject?,
        callBackToWeb: (result: Any?) -> Unit
    ) {
        webFragment.showError()
        webFragment.onH5Loaded(-1)
        // Clearing the handler after it fires lets each error call answer at most one reload.
        webFragment.setOnReload {
            callBackToWeb.invoke(null) //重新刷新，并且重置监听
            webFragment.setOnReload(null)
        }
    }
}
