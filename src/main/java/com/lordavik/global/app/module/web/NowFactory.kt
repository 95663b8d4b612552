/*
 * Handles named script events from the article page, with data parsed as a fastjson JSONObject. It
 * acts by calling back into the article fragment, the routers or the user manager. Each event
 * reads its own keys and substitutes defaults when the data or a key is absent. Only isUserLogin
 * answers the page through callBackToWeb.
 */
package com.lordavik.global.app.module.web

import android.webkit.WebView

import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basemanager.IRouter
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.webview.webNativeBridge.CoroutineJsCallFactory
import com.lordavik.global.app.module.article.detail.ui.NowArticleWebFragment
import com.lordavik.global.app.module.usercenter.data.UserManager

import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.java.KoinJavaComponent

class NowFactory(
    webView: WebView,
    val webFragment: NowArticleWebFragment
) : CoroutineJsCallFactory<JSONObject>(webView, webFragment), KoinComponent {

    /**
     * Looked up through the Java Koin API and resolved only on first use, in navigateTo.
     */
    private val router: Lazy<IRouter> = KoinJavaComponent.inject(IRouter::class.java)

    val nowRouter by inject<com.lordavik.global.app.module.IRouter>()

    override fun onJsCall(
        event: String,
        data: JSONObject?,
        callBackToWeb: (Any?) -> Unit
    ) {

        LogUtils.d("JsMethod", "method:$event data:${data?.toJSONString()}")

        when (event) {
            "image" -> {
                if (data != null) {
                    val idx = data.getIntValue("index")
                    webFragment.onImageInH5Clicked(idx)
                }
            }
            "title" -> {
                val title = data?.getString("title")
                title?.let { webFragment.showTitle(it) }
            }
            "loadFinish" -> {
                webFragment.showContent()
                // With no data the fragment receives -1. Fastjson's getIntValue gives 0 for a
                // missing key, so -1 only appears when the whole payload is absent.
                val height = data?.getIntValue("height") ?: -1
                webFragment.onH5Loaded(height)
            }
            "loadPage" -> {
                webFragment.startLoadHtml()
            }
            "close" -> {
                webFragment.activity?.finish()
            }
            "fontSizeChange" -> {
                // Nothing happens without data or without a listener set on the fragment; a
                // missing height key still passes 0.
                data?.getIntValue("height")?.let { height ->
                    webFragment.onFontSizeChange?.invoke(height)
                }
            }
            "navigateTo" -> {
                // A missing url is passed on as an empty string rather than skipping the call.
                router.value.simpleUrl(data?.getString("url") ?: "")
            }

            "imagePreview" -> {
                val list = data?.getJSONArray("list")
                val index = data?.getIntValue("index") ?: 0
                // The list may be null here, and the index defaults to 0.
                webFragment.onImageInH5Clicked(list, index)
            }
            "toLogin" -> {
                nowRouter.goUnionAuth()
            }
            "isUserLogin" -> {
                // Replies with the string 1 when fully authed, otherwise 0.
                val isLogined = if (UserManager.isAuthedFully()) "1" else "0"
                callBackToWeb(isLogined)
            }
            "webPageHeight" -> {
                data?.getIntValue("height")?.let { height ->
                    val onNativeHeight = webFragment.onNativeHeight
                    onNativeHeight?.invoke(height)
                }
            }
            "showShare" -> {
                val type = data?.getIntValue("shareType")
                val info = data?.getString("shareInfo")
                // A missing share type becomes 0, and missing info becomes an empty string.
                webFragment.onShowShareAction(type ?: 0, info ?: "")

            }
        }
    }
}
