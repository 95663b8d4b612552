/*
 * Handles the showChannel event by reading an integer type from the payload. A -1 code is returned
 * only when data is null, since fastjson getIntValue yields 0 rather than null for a missing key.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.WebView

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.baseui.webview.ui.WebFragment

/**
 * 跳转频道的
 */
class GoToChannelFactory(webView: WebView, val webFragment: WebFragment) :
    CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    override fun onJsCall(event: String, data: JSONObject?, callBackToWeb: (Any?) -> Unit) {
        val channelType = data?.getIntValue("type")
        val result = JSONObject().apply { put("code", -1) }
        channelType?.let {
            TODO(" ChannelRouter.handleChannel($it) ")
        } ?: run {
            callBackToWeb(result)
        }
    }
}
