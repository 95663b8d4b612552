/*
 * Hosts an article page in a WebView and passes page events back to the host through optional
 * callback fields. A long press on an image opens a bottom sheet, and confirming it asks for
 * storage permission and then downloads the image. After onCreate, the permissionHandler is used
 * by that save path. Load progress drives the title callback and, once the page reaches 100, a
 * delayed script that reports the page height. Page scripts reach this fragment through a bridge
 * object registered under "_diamond".
 */
package com.lordavik.global.app.module.article.detail.ui

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONArray
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.webview.ui.ProgressWebView
import com.bratelor.dls.marble.baseui.webview.ui.WebFragment
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.PermissionHandler
import com.lordavik.global.app.module.web.NowBridgeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NowArticleWebFragment : WebFragment() {

    /**
     * Receives the height that the base class passes to onH5Loaded.
     */
    var onWebFinish: ((Int) -> Unit)? = null

    var onNativeHeight: ((Int) -> Unit)? = null

    /**
     * Called with the current page title on every progress update above 50, so it can fire several
     * times in one load.
     */
    var onShowTitle: ((String) -> Unit)? = null

    /**
     * Invoked only through onShowShareAction.
     */
    var onShowShare: ((Int, String) -> Unit)? = null

    override fun canWebLongClick(): Boolean {
        return true
    }

    /**
     * Assigned in onCreate, so requestWritePermission must not run before onCreate has finished.
     */
    lateinit var permissionHandler: PermissionHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        permissionHandler = PermissionHandler(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView?.settings?.offscreenPreRaster = true
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView?.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val webView = v as WebView
                // Only hit-test types 5 and 8 open the save sheet. Any other long press returns
                // false, which leaves the event unconsumed.
                if (5 == webView.getHitTestResult().getType()
                    || 8 == webView.getHitTestResult().getType()
                ) {
                    val extra = webView.getHitTestResult().getExtra()
                    LogUtils.d("WebFragment", "pic url: $extra")
                    //取url获取图片名称
                    val filename = extra?.split("?")?.firstOrNull()?.split("/")?.lastOrNull()
                        ?: (System.currentTimeMillis().toString() + ".jpg")

                    // The unsubscribe callback runs when the user confirms the sheet's action. A
                    // null or empty URL shows a toast instead of starting a download.
                    UnsubscribeBottomFragment().also {
                        it.unsubscribe = {
                            if (extra != null && extra.length > 0) {
                                requestWritePermission(extra, filename)
                            } else {
                                NowToastUtils.show("图片链接为空", it.requireContext())
                            }
                        }
                        it.actionStr = R.string.now_save_web_pic
                        it.show(childFragmentManager, "save pic")
                    }

                    return true
                }
                return false
            }

        })

        return view
    }


    private fun requestWritePermission(url: String, fileName: String) {
        // The coroutine runs in the fragment's lifecycle scope, so it is cancelled when the
        // fragment is destroyed.
        lifecycle.coroutineScope.launch {
            val permissionSet = permissionHandler.requestPermission(
                0,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            // A null result repeats the whole request. An empty set means nothing was denied, so
            // the download starts. A non-empty set only reads the first entry's neverAsk flag and
            // downloads nothing.
            when {
                permissionSet == null -> {
                    requestWritePermission(url, fileName)
                }
                permissionSet.isEmpty() -> {
                    downloadPic(url, fileName)
                }
                else -> {
                    permissionSet[0].neverAsk
                }
            }
        }
    }

    /**
     * Queues the download into the public DCIM directory under the given name. The toast appears
     * as soon as the request is queued, not when the file finishes. Any exception, such as a bad
     * URI or an activity that is gone, is printed and swallowed.
     */
    fun downloadPic(url: String, filename: String) {
        try {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DCIM,
                filename
            )
            (requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(
                request
            )

            lifecycleScope.launch(Dispatchers.Main) {
                NowToastUtils.show("图片已保存", requireContext())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Left empty, so titles reach the host only through onShowTitle.
     */
    override fun showTitle(title: String) {
    }

    override fun onLoadUrl(url: String) {
        super.onLoadUrl(url)
    }

    fun onShowShareAction(showType: Int, showInfo: String) {
        onShowShare?.invoke(showType, showInfo)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (webView is ProgressWebView) {
            webView?.setCanScrollHorizon(false)
        }

        // The same "_diamond" object is the one that nativeQueryHeight calls from the page.
        webView?.let {
            webView?.addJavascriptInterface(
                NowBridgeManager(it, this),
                "_diamond"
            )
        }

        // setProgressListener replaces this listener.
        webView?.setProgressChangeListener { newProgress ->
            if (newProgress > 50) {
                if (onShowTitle != null) {
                    onShowTitle?.invoke(webView?.title ?: "")
                }

            }
        }

    }

    override fun onH5Loaded(height: Int) {
        onWebFinish?.invoke(height)
    }


    override fun onDestroyView() {
        LogUtils.d("NowWeb", "onDestroyView")
        super.onDestroyView()
    }

    fun setProgressListener(listener: ((Int) -> Unit)?) {
        // Replaces the listener installed in onViewCreated. It keeps the title behaviour, forwards
        // every progress value, and at 100 schedules a height query.
        webView?.setProgressChangeListener { newProgress ->
            if (newProgress > 50) {
                if (onShowTitle != null) {
                    onShowTitle?.invoke(webView?.title ?: "")
                }
            }
            listener?.invoke(newProgress)

//            发请求通知h5更新
            if (newProgress == 100) {
                // The 500 ms delay lets the page settle before it is measured. When view is null,
                // nothing is posted.
                view?.postDelayed({
                    nativeQueryHeight()
                }, 500)
            }
        }
    }

    /**
     * 触发JS层面高度变化事件
     */
    fun nativeQueryHeight() {
        // The backticks are JavaScript template literals, and the escaped dollar sign keeps the
        // expression for the page to evaluate. For example, a body 1800 pixels tall emits
        // webPageHeight with {"height": 1800}.
        webView?.loadUrl("javascript:window._diamond.emit(`webPageHeight`,`{\"height\": \${document.body.scrollHeight}}`, ``)")
    }

    /**
     * Passes the source array to the viewer as a JSON string, along with the tapped index. A null
     * array opens nothing.
     */
    fun onImageInH5Clicked(src: JSONArray?, index: Int) {
        src?.toJSONString()?.let {
            SingleImageViewFragment.newInstance(it, index)
                .show(parentFragmentManager, "image viewer")
        }
    }

}
