/*
 * Hosts one ProgressWebView inside a FrameLayout and loads pages through a LiveData. loadUrl
 * stores the address, and the observer set up in getLayoutView passes it to onLoadUrl and then to
 * the WebView. onCreate builds frameLayout, so getLayoutView must not run before it. The chrome
 * client sends page titles to onTitleChange when that callback is set, and moves fullscreen video
 * into fullscreenContainer on the activity's decor view. onDestroyView destroys the WebView and
 * sets it to null, so the next getLayoutView builds a new one.
 */
package com.bratelor.dls.marble.baseui.webview.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bratelor.dls.marble.basesdk.application.ApplicationManager
import com.bratelor.dls.marble.basesdk.utils.EnvUtils
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.webview.model.ProgressWebChromeClient
import com.bratelor.dls.marble.baseui.webview.model.bean.ShareByWeb
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

open class BaseWebFragment() : Fragment(), CoroutineScope {
    var shareData: ShareByWeb? = null
    /**
     * Holds the last requested URL; a newly attached observer receives the current value, so a
     * rebuilt view loads that same URL again.
     */
    private val nowLoadUrl = MutableLiveData<String>()
    var fullscreenContainer: FrameLayout? = null
    private lateinit var frameLayout: FrameLayout
    var webView: ProgressWebView? = null
        private set
    /**
     * May be left unset; the title callback checks isInitialized before calling it.
     */
    lateinit var onTitleChange: (title: String) -> Unit

    /**
     * Coroutines in this scope run on the main thread; the context holds no Job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frameLayout = FrameLayout(requireContext())
    }

    /**
     * The default false makes the long-click listener consume every long press; return true to let
     * the WebView handle long presses.
     */
    open fun canWebLongClick(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return getLayoutView()
    }

    fun getLayoutView(): View {

        // A new WebView is built only on the first call or after onDestroyView or the rebuild
        // method has set webView to null.
        if (webView == null) {
            // On API 22 and below the WebView gets the application context from ApplicationManager
            // instead of the fragment's context.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                webView = ProgressWebView(ApplicationManager.getContext())
            } else {
                webView = ProgressWebView(context)

            }
            initWebView(webView!!)
            // -1, -1 are MATCH_PARENT for width and height.
            frameLayout.addView(webView, -1, -1)
            fullscreenContainer = FrameLayout(requireContext())
        }
        // Observers owned by the fragment itself are removed; the new one is tied to
        // viewLifecycleOwner, so LiveData drops it when the view is destroyed.
        nowLoadUrl.removeObservers(this)
        nowLoadUrl.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                val localWebView = webView!!
                onLoadUrl(it)
                localWebView.loadUrl(it)

            }
        })
        return frameLayout
    }

    /**
     * Empty by default; subclasses run code here for each URL before the WebView starts loading
     * it.
     */
    open fun onLoadUrl(it: String) {

    }

    private fun initWebView(webView: ProgressWebView) {
        webView.webChromeClient = mWebChromeClient
        webView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                return !canWebLongClick()
            }
        })

        webView.settings.run {

            // This static call sets WebView debugging for the whole process, not only this
            // WebView.
            WebView.setWebContentsDebuggingEnabled(false)
            apply {
                domStorageEnabled = true
                builtInZoomControls = true
                displayZoomControls = false

                javaScriptEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                // A fixed 100 keeps page text at normal size whatever the system font size is.
                textZoom = 100
                // Blocks http resources on https pages.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                setSupportZoom(true)
                cacheMode = WebSettings.LOAD_DEFAULT
                // Adds an app tag and EnvUtils.getVersionName() after the default user agent.
                userAgentString = userAgentString + ",Android Marble(" + EnvUtils.getVersionName() + ")"
            }
            CookieManager.getInstance().setAcceptCookie(true)
            // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
            }


        }

    }


    /**
     * 视屏全屏后设置
     */
    private val mWebChromeClient = object : ProgressWebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            if (title == null) return
            if (this@BaseWebFragment::onTitleChange.isInitialized) {
                onTitleChange.invoke(title)
            }
        }


        // Supplies a full-size black view that the WebView shows while a video is loading.
        override fun getVideoLoadingProgressView(): View? {
            val frameLayout = FrameLayout(context!!)
            frameLayout.layoutParams = FrameLayout.LayoutParams(-1, -1)
            frameLayout.setBackgroundColor(Color.BLACK)
            return frameLayout
        }

        // Kept so that onHideCustomView can tell the WebView the fullscreen view is gone.
        var customViewCallback: WebChromeClient.CustomViewCallback? = null
        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            val decor: FrameLayout =
                activity?.window?.decorView as FrameLayout

            // Needs fullscreenContainer from getLayoutView; removeAllViews drops any earlier video
            // view before the new one is added on top of the decor view.
            fullscreenContainer!!.setBackgroundColor(Color.BLACK)
            fullscreenContainer!!.removeAllViews()
            fullscreenContainer!!.addView(view, FrameLayout.LayoutParams(-1, -1))
            decor.addView(fullscreenContainer, FrameLayout.LayoutParams(-1, -1))
            customViewCallback = callback
            webView!!.visibility = View.INVISIBLE

            activity?.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            return
        }

        //视屏在全屏时被隐藏调用
        override fun onHideCustomView() {

            val decor: FrameLayout =
                activity?.window?.decorView as FrameLayout
            decor.removeView(fullscreenContainer)
            customViewCallback!!.onCustomViewHidden()
            webView!!.visibility = View.VISIBLE

            // setFlags(0, FLAG_FULLSCREEN) clears only the fullscreen bit and leaves the other
            // window flags as they are.
            activity?.window!!.setFlags(
                0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            return
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView's back-forward list into the fragment's saved bundle.
        webView?.saveState(outState)
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()

    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }


    /**
     * Does nothing without a WebView; otherwise it destroys the WebView, builds a new one and
     * calls onViewCreated again.
     */
    fun reloadChangeWebViewForOppo() {
        if (webView == null) return
        frameLayout.removeView(webView)
        webView?.destroy()
        webView = null
        getLayoutView()
        onViewCreated(frameLayout, null)
        // Setting a LiveData to its own value still notifies observers, so the new WebView reloads
        // the last URL.
        nowLoadUrl.value = nowLoadUrl.value
    }

    fun loadUrl(url: String) {
        nowLoadUrl.value = url
    }


    fun getUrl(): String? {
        return webView?.url
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webView?.run {
            clearHistory()
        }
        frameLayout.removeView(webView)
        webView?.destroy()
        // Set to null so a recreated view builds a fresh WebView in getLayoutView.
        webView = null
    }

    fun hideBar() {
        webView?.hideProgressBar()
    }

    fun evaluateJs(functionStr: String, onJsResultListener: OnJsResultListener? = null) {

        webView?.apply {
            // The "window." prefix calls functionStr on the global object, so "getToken()" runs as
            // "window.getToken()".
            evaluateJavascript("window.$functionStr", object : ValueCallback<String> {
                override fun onReceiveValue(data: String?) {
                    try {
                        // String results arrive JSON-quoted; after unescaping, one leading and one
                        // trailing quote are removed, so a returned abc arrives as "abc" and
                        // leaves as abc, and 42 passes unchanged.
                        var str = StringUtils.unescapeJavaTag(data)
                        if (str.startsWith("\"")) {
                            str = str.substring(1, str.length)
                        }
                        if (str.endsWith("\"")) {
                            str = str.substring(0, str.length - 1)
                        }
                        onJsResultListener?.onJsResultReceived(str)
                    } catch (e: Exception) {
                        // On an exception the error is only logged and the listener is not called.
                        LogUtils.e(this@BaseWebFragment.javaClass.simpleName, "${e.message}\n${e.localizedMessage}")

                    }
                }
            })
        }
    }


    fun canGoBack(): Boolean {
        return webView?.canGoBack() ?: false
    }

    /**
     * Returns null when there is no WebView, otherwise Unit.
     */
    fun goBack(): Unit? {
        return webView?.run {

            goBack()
        }
    }

    fun reload() {
        webView?.reload()
    }

    fun synCookies(urlStr: String) {

    }
}
