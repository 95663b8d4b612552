/*
 * Base for bridge handlers that turn the raw string payload into a typed value and run the handler
 * in a coroutine on the fragment. createJsCall wraps the event in a JsCall. When run, it parses
 * the data, launches onJsCall on getExecuteDispatcher(), and hands it a callback that sends a
 * result back to the page through window.diamond._dispatch.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView

import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.baseui.webview.ui.BaseWebFragment
import com.bratelor.dls.marble.basesdk.utils.StringUtils

import java.lang.reflect.ParameterizedType

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class CoroutineJsCallFactory<T>(
    val webView: WebView,
    val webBaseFragment: BaseWebFragment
) : JsCallFactory {

    override fun createJsCall(event: String, data: String?, callbackName: String?): JsCall {
        return object : JsCall {
            override fun onJsCall() {
                // The type argument of the concrete factory decides how the raw data is parsed
                val genericT: T? = data?.run {
                    (this@CoroutineJsCallFactory.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0].let {
                        // The concrete class must extend this one directly with a concrete type
                        // argument, or the cast to ParameterizedType fails. A String argument
                        // passes the text through, and null data gives null.
                        if (it != String::class.java) JSON.parseObject<T>(
                            data,
                            it
                        ) else data as T
                    }
                }
                webBaseFragment.launch(getExecuteDispatcher()) {
                    onJsCall(event,genericT)  {
                        if (TextUtils.isEmpty(callbackName)) return@onJsCall
                        // Strings go out as they are and other results are serialized with
                        // fastjson, then escaped for the double-quoted script literal.
                        val json = StringUtils.escapeJSON((if (it is CharSequence) it as? CharSequence ?: "" else JSON.toJSONString(it)).toString())
                        val callback = StringUtils.escapeJSON(callbackName.orEmpty())

                        // evaluateJavascript needs the main thread; a subclass may run onJsCall on
                        // another dispatcher, so the callback switches to Main when needed.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            webView.evaluateJavascript(
                                "window.diamond._dispatch(\"cb_${callback}\",\"${json}\")",
                                { result: String -> })
                        } else {
                            launch(Dispatchers.Main) {
                                webView.evaluateJavascript(
                                    "window.diamond._dispatch(\"cb_${callback}\",\"${json}\")",
                                    { result: String -> })
                            }
                        }

                    }
                }
            }
        }
    }

    abstract fun onJsCall(event: String,data: T?, callBackToWeb: (Any?) -> Unit)

    open fun getExecuteDispatcher(): CoroutineDispatcher = Dispatchers.Main
}
