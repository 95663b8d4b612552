/*
 * Handles the login event and waits for the fragment to come back to the foreground. needCallBack
 * defaults to false when data is null. One lifecycle observer is added per call, and it removes
 * itself on its second ON_RESUME.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.WebView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.baseui.webview.ui.BaseWebFragment

/**
 * 跳转登陆拦截
 */
class LoginFactory(webView: WebView, webFragment: BaseWebFragment) :
    CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    override fun onJsCall(
        event: String,
        data: JSONObject?,
        callBackToWeb: (Any?) -> Unit
    ) {
        if(webBaseFragment.activity!=null){
            TODO("go To auth acitvity")
        }
        val needCallBack = if (data != null) data.getBooleanValue("needCallBack") else false
        var firstResume = true;
        webBaseFragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Adding an observer to an already resumed fragment replays ON_RESUME at once,
                    // so the first one is skipped and only the return to the page triggers the
                    // reload or callback branch.
                    if (firstResume) {
                        firstResume = false
                    }
                    else {
                        source.lifecycle.removeObserver(this)
                        if(needCallBack){
                            TODO("user Info")
                        }else{
                            webBaseFragment.reload()
                        }
                    }
                }
            }
        })
    }

}
