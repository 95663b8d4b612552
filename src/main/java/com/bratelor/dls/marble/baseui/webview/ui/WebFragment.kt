/*
 * Hosts a WebView page inside a fragment: when the view is created, it sets up a custom client, a
 * JavaScript bridge exposed to the page as "_diamond", and title updates driven by load progress.
 * HTML passed in before the WebView exists is held in a buffer and loaded once the view is ready.
 * Reader HTML is pushed into the page through loadCommonData, but only after startLoadHtml has run
 * once. When onH5Loaded runs, it calls finishData(), notifies and prunes the load-finish
 * callbacks, cleans up catalog text for the category listener, and rebuilds the image list with
 * captions.
 */
package com.bratelor.dls.marble.baseui.webview.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.bratelor.dls.marble.basesdk.utils.CollectionUtils
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.webview.model.CustomWebViewClient
import com.bratelor.dls.marble.baseui.webview.model.bean.CatalogBean
import com.bratelor.dls.marble.baseui.webview.model.bean.H5DetailInfo
import com.bratelor.dls.marble.baseui.webview.model.bean.UrlInfo
import com.bratelor.dls.marble.baseui.webview.webNativeBridge.BridgeManager
import java.net.MalformedURLException
import java.net.URL

open class WebFragment : BaseWebFragment() {
    /**
     * Assigned only in onViewCreated, so calling onLoadUrl before that fails on the uninitialized
     * lateinit property.
     */
    private lateinit var customWebViewClient: CustomWebViewClient
    /**
     * Set to true by startLoadHtml; once it is true, setReaderHtml pushes new HTML immediately
     * instead of only storing it.
     */
    @Volatile
    protected var loadReaderFinished = false
    var onFontSizeChange: ((Int) -> Unit)? = null
    @Volatile
    private var readerHtml = ""

    /**
     * 目录变化
     */
    lateinit var onReceiveCategory: (List<CatalogBean>?) -> Unit
    private var onReload: (() -> Unit)? = null
    var onWebUseBottomListener: OnWebUseBottomListener? = null
    /**
     * 实际加载的url
     */
    protected var loadUrlInfo: UrlInfo? = null
    /**
     * WebView 创建前待加载的html
     */
    private var loadHtml = ""
    /**
     * 图注
     */
    private val mImageInfos: MutableList<BrowseImageInfo> = mutableListOf()
    val urlInfo get() = loadUrlInfo
    var id: String = ""

    var type: String = ""
    var channel: String = ""

    /**
     * 跳转白名单
     */
    val allowUrlSet = mutableSetOf<String>()

    /**
     * 页面加载完成回调，返回true时移除
     */
    private var onWebLoadFinishes = ArrayList<(String) -> Boolean>()

    /**
     * Duplicates are detected by lambda identity, so adding the same instance twice keeps one
     * entry, while two separately created lambdas are both kept.
     */
    fun addOnWebLoadFinish(onWebLoadFinish: (String) -> Boolean) {
        if (!onWebLoadFinishes.contains(onWebLoadFinish)) {
            onWebLoadFinishes.add(onWebLoadFinish)
        }
    }

    fun removeOnWebLoadFinish(onWebLoadFinish: (String) -> Boolean) {
        if (onWebLoadFinishes.contains(onWebLoadFinish)) {
            onWebLoadFinishes.remove(onWebLoadFinish)
        }
    }

    /**
     * Each callback receives the url; if it returns true it is removed through the iterator and
     * fires only once, and if it returns false it stays for later loads. Removing through the
     * iterator avoids a ConcurrentModificationException during the loop.
     */
    fun notifyWebLoadFinish(url: String) {
        val iterator = onWebLoadFinishes.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().invoke(url)) {
                iterator.remove()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on super.onViewCreated having created the WebView.
        webView!!.apply {

            setHorizontalScrollBarEnabled(false)//滚动条水平不显示
            setVerticalScrollBarEnabled(false) //垂直不显示
            customWebViewClient = CustomWebViewClient(this@WebFragment)
            webViewClient = customWebViewClient

            setProgressChangeListener(object : ProgressWebView.OnProgressChangeListener {
                override fun onChange(progress: Int) {
                    // Here title is the WebView's own page title, read again on every progress
                    // change.
                    showTitle(title ?: "")
                }
            })

            // Page scripts reach BridgeManager as window._diamond.
            addJavascriptInterface(BridgeManager(this, this@WebFragment), "_diamond")

            // Replays HTML buffered by loadHtmlStr, then clears the buffer so a recreated view
            // does not load it again.
            if (loadHtml.isNotBlank()) {
                loadDataWithBaseURL(null, loadHtml, "text/html", "utf-8", null)
            }
            loadHtml = ""
        }

    }


    open fun showTitle(title: String) {

    }

    fun showContent() {
    }

    fun showError() {
    }

    override fun onLoadUrl(it: String) {
        customWebViewClient.setUrl(it)
    }

    fun setOnContentHeightChangeListener(listener: ProgressWebView.OnContentHeightChangeListener?) {
        webView?.setOnContentHeightChangeListener(listener)
    }

    fun setOnProgressListener(listener: ProgressWebView.OnProgressChangeListener?) {
        webView?.setProgressChangeListener(listener)
    }

    fun setWebLongClickEnable(enable: Boolean) {
        // A null listener restores the WebView's default long-press handling; a listener that
        // returns true consumes the press so the default does not run.
        if (enable)
            webView?.setOnLongClickListener(null)
        else
            webView?.setOnLongClickListener { true }
    }

    /**
     *重新刷新数据
     */
    fun reloadData() {
        onReload?.invoke()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the WebView's history into the same bundle the fragment saves.
        webView?.saveState(outState)

    }

    fun initViews(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    fun useEventBus(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun loadUrl(urlInfo: UrlInfo) {
        // Keeps the UrlInfo so rePrepare can load it again; the call below uses the String
        // overload of loadUrl.
        loadUrlInfo = urlInfo
        loadUrl(urlInfo.url)
    }

    /**
     * 清理
     */
    open fun emptyContent() {
        // With loadUrlInfo cleared, rePrepare does nothing until loadUrl(UrlInfo) is called again.
        loadUrlInfo = null
        loadUrl("about:blank")
    }


    open fun rePrepare() {
        loadUrlInfo?.let {
            loadUrl(it)
        }
    }

    fun onImageInH5Clicked(clickIndex: Int) {
    }

    open fun onImageInH5Clicked(src: String, desc: String?) {

    }

    fun loadHtmlStr(htmlStr: String) {
        // When webView is null, the elvis branch stores the HTML for onViewCreated; only the most
        // recent string is kept.
        webView?.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null)
                ?: run {
                    this.loadHtml = htmlStr
                }
    }

    /**
     * need reload
     */
    fun setReaderHtml(htmlStr: String) {
        // Always stored; if the page is not ready yet, the next startLoadHtml call sends it.
        readerHtml = htmlStr
        if (loadReaderFinished) {
            startLoadHtml()
        }
    }

    open fun onH5Loaded(height: Int) {
        evaluateJs("finishData()") {
            // Listeners are notified before parsing, so they fire even when the result parses to
            // null.
            notifyWebLoadFinish(webView!!.url ?: "")
            val dataObj: H5DetailInfo? = JSON.parseObject(it, H5DetailInfo::class.java)
            if (dataObj == null)
                return@evaluateJs

            // Line breaks are stripped from catalog text before the listener sees it.
            if (!CollectionUtils.isEmpty(dataObj.catalogs)) {//去除换行符
                for (catalogBean in dataObj.catalogs) {
                    catalogBean.text = StringUtils.trimAllLine(catalogBean.text)
                }
            }
            // onReceiveCategory is lateinit, so this check avoids an exception when no listener
            // was set.
            if (this::onReceiveCategory.isInitialized)
                onReceiveCategory(dataObj.catalogs)

            mImageInfos.clear()
            var mIsCapture = false
            var captureNum = -1
            // Example: a captureArray with 3 entries gives captureNum 2, so images 0 to 2 get
            // captions and any later image has none.
            if (dataObj.captureArray != null) {
                mIsCapture = true
                captureNum = dataObj.captureArray.size - 1
            }
            if (!CollectionUtils.isEmpty(dataObj.imageUrls)) {
                for (i in dataObj.imageUrls.indices) {
                    val imageInfo = BrowseImageInfo()
                    val imageUrlStr: String = dataObj.imageUrls[i]
                    // Drops the query string, so "a.jpg?w=1" becomes "a.jpg".
                    val endIndex = imageUrlStr.indexOf('?')
                    if (endIndex >= 0) {
                        imageInfo.ldUrl = imageUrlStr.substring(0, endIndex)
                    } else {
                        imageInfo.ldUrl = imageUrlStr
                    }

                    if (mIsCapture) {
                        if (i <= captureNum) {
                            val title = dataObj.captureArray[i]
                            // The caption is unescaped and its HTML tags are removed, then it is
                            // collapsed to a single line and trimmed.
                            val title2 = StringUtils.unescapeAndDelHTMLTag_normal(title)
                            val title3 = StringUtils.trimToSingleLine(title2)
                            val title4 = StringUtils.trimLine(title3)
                            imageInfo.title = title4
                        }
                    }
                    mImageInfos.add(imageInfo)
                }
            }
        }
    }

    fun startLoadHtml() {
        loadReaderFinished = true
        // toJSONString yields a quoted JavaScript string literal. U+2028 and U+2029 are escaped
        // because older JavaScript treats them as line terminators inside string literals, which
        // would break the evaluated call.
        val htmlLiteral = JSON.toJSONString(readerHtml)
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029")
        evaluateJs("loadCommonData($htmlLiteral)") {

        }
    }

    /**
     * 是否使用底部快捷
     */
    fun webUseBottom(use: Boolean) {
        onWebUseBottomListener?.onWebUseBottom(use)
    }


    fun setOnReload(function: (() -> Unit)?) {
        this.onReload = function
    }

    @Throws(MalformedURLException::class)
    fun allowUrls(toJavaList: List<String>) {
        for (relativeUrl in toJavaList) {
            val baseUrl = URL(webView!!.url)
            val newUrl = URL(baseUrl, relativeUrl)
            allowUrlSet.add(newUrl.toString())
        }
    }

    /**
     * Returns null when the fragment has no context or the package lookup fails.
     */
    private fun getVersionName(): String? {
        context?.packageManager?.let {
            try {
                val packInfo = it.getPackageInfo(requireContext().packageName,
                        0)
                return packInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun textSizeChangeEvent(e: TextSizeEvent) {
        // The size is sent to setFont as a quoted string.
        evaluateJs("setFont(\"${e.size}\")")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // On return from this request code, the page is asked to refresh its exam status before
        // the base handling runs.
        if (requestCode == REQUEST_GAME_BACK) {
            evaluateJs("refreshExamStatus()")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val REQUEST_GAME_BACK = 0x9
    }
}
