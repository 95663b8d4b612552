/*
 * One bridge event ready to run; BridgeManager runs it right after creation.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

interface JsCall {
    fun onJsCall()
}
