/*
 * A WebView wrapper built on AbstractBrower that loads a URL only when the network is up. It shows
 * an error image when a main-frame load fails, and reveals the page through loadCorret 200 ms
 * after a load finishes cleanly. The isLoadException flag ties these together: the WebView and
 * Chrome clients set it through loadUrlException, reload clears it, and onPageFinished checks it.
 * When back navigation has no history, control passes to the OnBrowerListener.
 */
package com.wellevia.accountsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.wellevia.accountsdk.utils.NetUtils;
import com.wellevia.accountsdk.utils.PLog;

public class Brower extends AbstractBrower{

    /**
     * Notified when the back step finds no earlier page to return to.
     */
    public interface OnBrowerListener{
        void onClose();
    }

    /**
     * The last requested URL. reload falls back to it when the WebView has no current URL.
     */
    private String mUrl;
    private OnBrowerListener mOnBrowerListener;
    /**
     * Stays true from the first detected failure until the next reload. loadUrl itself does not
     * clear it.
     */
    private boolean isLoadException;

    public Brower(Context context) {
        this(context, null);
    }

    public Brower(Context contxt, AttributeSet attrs) {
        // Passes -1 as defStyleAttr.
        this(contxt, attrs, -1);
    }

    public Brower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isLoadException = false;
    }

    @Override
    void initFinish() {
        setWebViewClient();
        setWebChromeClient();
    }

    @Override
    public void loadUrl(String url) {
        // mUrl is saved even when offline, so a later reload can retry it.
        mUrl = url;
        boolean isNetOk = NetUtils.checkNet(getContext());
        PLog.d("url = " + url + ", isNetOk = " + isNetOk);
        if (isNetOk) {
            super.loadUrl(url);
        } else {
            this.loadUrlException();
        }
    }

    private void onPageStart() {

    }

    public void onPageFinished() {
        PLog.d("isLoadException = " + isLoadException);
        // The flag is checked when the delay ends, not when the page finishes. An error reported
        // within 200 ms of onPageFinished therefore still blocks loadCorret.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoadException && mWebView != null) {
                    Brower.super.loadCorret();
                }
            }
        }, 200);
    }

    public void loadUrlException() {
        // The flag is set before the error image appears, so any pending onPageFinished runnable
        // skips loadCorret.
        isLoadException = true;
        super.showErrorImage(-1);
    }

    @Override
    public void onReload() {
        PLog.d("onReload: " + mUrl);
        reload();
    }

    @Override
    public void onBackStep() {
        // When goBack fails, the listener closes the browser. Otherwise a hidden WebView is made
        // visible again after 50 ms, and one already visible is left alone.
        boolean success = goBack();
        if (!success) {
            onClose();
        } else {
            if (getWebView().getVisibility() == VISIBLE) {
                return;
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWebView().setVisibility(VISIBLE);
                }
            }, 50);
        }
    }

    public void onClose() {
        if (mOnBrowerListener != null) {
            mOnBrowerListener.onClose();
        }
    }

    private void reload() {
        // Does nothing until some URL has been requested. Otherwise, on the next loop pass, it
        // clears the error flag and then picks one branch: with no network it shows the error
        // image again, with a current URL it calls goReload, and otherwise it loads mUrl afresh.
        if (!TextUtils.isEmpty(mUrl)) {
            post(new Runnable() {
                @Override
                public void run() {
                    isLoadException = false;
                    PLog.d("currentUrl is null: " + TextUtils.isEmpty(getCurrentUrl()));
                    boolean isNetWorkOk = NetUtils.checkNet(getContext());
                    if (!isNetWorkOk) {
                        showErrorImage(-1);
                    } else if (!TextUtils.isEmpty(getCurrentUrl())) {
                        Brower.super.goReload();
                    } else if (!TextUtils.isEmpty(mUrl)) {
                        loadUrl(mUrl);
                    }
                }
            });
        }
    }

    private void setWebViewClient() {
        mWebView.setWebViewClient(new WMWebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Brower.this.onPageStart();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Brower.this.onPageFinished();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse error) {
                super.onReceivedHttpError(webView, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int statusCode = error.getStatusCode();
                    PLog.e("statusCode == " + statusCode);
                    // statusCode/100 > 3 matches 4xx and 5xx: 404 gives 4 and 503 gives 5, so both
                    // trigger, while 302 gives 3 and does not. Subresource errors are ignored.
                    if (statusCode/100>3 && request.isForMainFrame()) {
                        PLog.e("url = " + request.getUrl().toString());
                        loadUrlException();
                    }
                } else {
                    // Below Lollipop only a lost network counts as a failure here.
                    boolean isNetOk = NetUtils.checkNet(getContext());
                    if (!isNetOk) {
                        loadUrlException();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int errorCode = error.getErrorCode();
                    String url = request.getUrl().toString();
                    // Only main-frame failures of these kinds count: host lookup (except for the
                    // bridge URL), connect, timeout and proxy authentication. Every other error
                    // code is ignored.
                    if (request.isForMainFrame() && ((errorCode == ERROR_HOST_LOOKUP && !"https://__bridge_loaded__/".equals(url)) || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT || errorCode == ERROR_PROXY_AUTHENTICATION)) {
                        loadUrlException();
                    }
                } else {
                    boolean isNetOk = NetUtils.checkNet(getContext());
                    if (!isNetOk) {
                        loadUrlException();
                    }
                }
            }
        });
    }

    private void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                PLog.d("[" + consoleMessage.messageLevel().name() + ":" + consoleMessage.sourceId() +
                        "(" + consoleMessage.lineNumber() + ")" + "]" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                PLog.d("url: " + url + ", message: " + message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                PLog.d("url: " + url + ", message: " + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                PLog.v("progress: " + newProgress);
                // Each progress value is passed straight to setProgress.
                setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below API 23 the page title is matched as a fallback. For example, a title of
                // "404 Not Found" triggers loadUrlException.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    //6.0以下执行
                    PLog.e("title = " + title);
                    if (title.contains("404") || title.contains("500") || title.contains("Error") ||
                            title.equals("找不到网页")){
                        loadUrlException();
                    }
                }
            }
        });
    }


    public void setOnBrowerListener(OnBrowerListener mOnBrowerListener) {
        this.mOnBrowerListener = mOnBrowerListener;
    }
}
