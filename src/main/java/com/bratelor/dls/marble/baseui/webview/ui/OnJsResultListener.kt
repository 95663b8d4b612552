package com.bratelor.dls.marble.baseui.webview.ui

/**
 * Receives evaluateJs results with surrounding quotes already removed.
 */
fun interface OnJsResultListener {

    /**
     * js结果回调
     * @param result: String
     */
    fun onJsResultReceived(result: String)
}
