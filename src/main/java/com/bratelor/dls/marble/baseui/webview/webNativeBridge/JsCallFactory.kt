package com.bratelor.dls.marble.baseui.webview.webNativeBridge

/**
 * 通过Factory构造jsCall对象的工厂协议
 */
interface JsCallFactory {
    /**
     * 上游触发jsBridge的事件名
     */
    fun createJsCall(event: String, data: String?, callbackName: String?): JsCall?
}
