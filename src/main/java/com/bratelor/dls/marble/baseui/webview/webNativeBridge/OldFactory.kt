/*
 * Routes named calls from page script to the hosting WebFragment, its activity or the injected
 * router, taking arguments from the JSON payload. Each event name picks one branch of the when,
 * and names with no branch only get logged.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge

import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basemanager.IRouter
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.webview.ui.WebFragment
import org.koin.java.KoinJavaComponent

class OldFactory(webView: WebView, val webFragment: WebFragment) :
    CoroutineJsCallFactory<JSONObject>(webView, webFragment) {
    /**
     * Koin's inject is lazy, so the router is looked up on first use, which only the navigateTo
     * branch does.
     */
    private val router by KoinJavaComponent.inject(IRouter::class.java)
    override fun onJsCall(
        event: String,
        data: JSONObject?,
        callBackToWeb: (result: Any?) -> Unit
    ) {
        LogUtils.d("JsMethod", "method:$event data:${data?.toJSONString()}")
        when (event) {
            "close" -> {
                // This finishes the whole hosting activity, not just the fragment, and does
                // nothing while the fragment is detached.
                webFragment.activity?.finish()
            }

            "fontSizeChange" -> {
                // getIntValue returns a primitive, so the let runs whenever data is present, and a
                // missing height arrives as 0.
                data?.getIntValue("height")?.let {
                    webFragment.onFontSizeChange?.invoke(it)
                }
            }

            "loadPage" -> {
                webFragment.startLoadHtml()
            }

            "loadFinish" -> {
                webFragment.showContent()
                // The -1 is passed only when data itself is null, while a payload without height
                // gives 0.
                webFragment.onH5Loaded(data?.getIntValue("height") ?: -1)
            }

            "imagePreview" -> {
                data?.getString("src")?.let {
                    // The text may be null, because the preview only needs src to be present.
                    webFragment.onImageInH5Clicked(it, data.getString("text"))
                }
            }

            "articalShowAllComment" -> {
                data?.getString("id")?.let {
                    if (webFragment.activity != null) {
                        TODO("CommentListSecondActivity.actionStart(activity as AcitivityStarter, it, \"article\") ")
                    }
                }
            }

            "navigateTo" -> {
                router.simpleUrl(data?.getString("url") ?: "")
            }

            "image" -> {
                //图片点击
                data?.run {
                    val index = getIntValue("index")
                    webFragment.onImageInH5Clicked(index)
                }

            }

            "title" -> {
                //页面标题
                data?.run {
                    getString("title")?.let {
                        webFragment.showTitle(it)
                    }
                }
            }
        }
    }
}
