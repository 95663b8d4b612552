/*
 * Routes each event name to its registered factory: an unknown name gives null, and adding a name
 * again replaces the earlier factory.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

/**
 * JsCallFactory代理具体实现，在这里统一管理
 *
 */

class JsCallFactoryDelegate : JsCallFactory {
    private val map: HashMap<String, JsCallFactory> = HashMap()
    override fun createJsCall(event: String, data: String?, callbackName: String?): JsCall? {
        return map[event]?.createJsCall(event, data, callbackName)
    }

    fun addFactory(event: String, factory: JsCallFactory) {
        map[event] = factory
    }

}
