/*
 * Builds a white full-size container that holds a web view, an error layout stacked over it and a
 * thin progress bar on top. It gives subclasses guarded helpers to load pages, report progress,
 * walk history and switch between the page and the error screen. Every constructor ends in init,
 * which builds the views and then calls initFinish, so subclass hooks run during construction.
 * After close the web view reference is null, and each helper that touches it becomes a no-op or
 * returns null or false.
 */
package com.wellevia.accountsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wellevia.accountsdk.jsbridge.BridgeWebView;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

/**
 * 封装了最基本的webview操作，基类。
 */
public abstract class AbstractBrower extends RelativeLayout implements NetErrorLayout.OnNetErrorListener {

    /**
     * web主体区域容器
     */
    private RelativeLayout mWebLayout;
    private RelativeLayout.LayoutParams mWebLayoutParams;
    /**
     * 主体区域容器 相对布局
     */
    private RelativeLayout.LayoutParams mContentParams;
    /**
     * 负责加载web页面与交互。
     */
    protected WebView mWebView;
    /**
     * 遇到错误将会展示该View。
     */
    public NetErrorLayout mNetErrorLayout;

    private static final int NAV_HEIGHT = 45; // 导航拦高度
    private ProgressBar progressBarView;


    public AbstractBrower(Context context) {
        this(context, null);
    }

    public AbstractBrower(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AbstractBrower(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because init runs from the constructor, an overriding init or initFinish in a subclass
        // executes before that subclass's own field initializers have run.
        init(context);
    }


    /**
     * 初始化主体成员
     *
     * @param context
     */
    protected void init(Context context) {

        // 实例化一个主体区域的布局
        mWebLayout = new RelativeLayout(context);
        // -1 is MATCH_PARENT for both sizes, and -1 as an addRule value is RelativeLayout.TRUE.
        mWebLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        mWebLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        mWebLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        mWebLayout.setLayoutParams(mWebLayoutParams);
        mWebLayout.setBackgroundColor(Color.WHITE);
        addView(mWebLayout);

        mWebView = new BridgeWebView(context);
        // The same params object is given to the web view and the error layout, so both fill the
        // container in the same place and a change to it affects both.
        mContentParams = new RelativeLayout.LayoutParams(-1, -1);
        mContentParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        mWebLayout.addView(mWebView, mContentParams);

        // 网络出错，添加 出错 布局
        mNetErrorLayout = new NetErrorLayout(context);
        mNetErrorLayout.setNetErrorListener(this);
        // Added after the web view, so when visible it draws over the page.
        mWebLayout.addView(mNetErrorLayout, mContentParams);

        progressBarView = new ProgressBar(context, null, android.R.style.Widget_ProgressBar_Horizontal);
        // If the custom drawable can't be built, the error is logged and the bar keeps its default
        // drawable.
        try {
            Drawable progressDrawable = ProgressBarUtil.getDrawable("#f1383a");
            progressBarView.setProgressDrawable(progressDrawable);
        } catch (Exception e) {
            e.printStackTrace();
            PLog.e(e.toString());
        }
        // Added last so it sits above both other children, full width and 2 dp high.
        mWebLayout.addView(progressBarView, -1, WelleviaDeviceUtil.dip2px(context, 2.0F));

        // Runs only once all views exist, so the hook can rely on mWebView and mNetErrorLayout.
        initFinish();
    }


    /**
     * 抽象方法，便于子类获得方法监听
     */
    abstract void initFinish();

    /**
     * 设置显示错误提示
     *
     * @param erroCode 错误码
     */
    public void showErrorImage(int erroCode) {
        if (null == mWebView) {
            return;
        }
        // INVISIBLE keeps the web view's space in the layout while the error screen shows;
        // loadCorret reverses this.
        mWebView.setVisibility(View.INVISIBLE);
        mNetErrorLayout.showErrorImage(erroCode, true);
    }

    /**
     * 装在内容
     *
     * @param url
     */
    public void loadUrl(String url) {
        if (null == mWebView) {
            return;
        }
        // Shows the web view again and hides any error screen left from an earlier failure before
        // the new load starts.
        loadCorret();
        mWebView.loadUrl(url);
    }

    protected void loadCorret() {
        if (null == mWebView) {
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        mNetErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 供子类继承
     */
    protected void loadStart() {

    }


    /**
     * 设置加载进度
     *
     * @param progress 0~100
     */
    public void setProgress(int progress) {

        PLog.d("setProgress", "progress:" + progress);

        if (progressBarView == null) return;

        // Any value of 100 or more hides the bar: 40 shows it at 40, while 100 hides it until a
        // later call below 100 shows it again.
        if (progress >= 100) {
            progressBarView.setVisibility(View.GONE);
        } else {
            progressBarView.setVisibility(View.VISIBLE);
            progressBarView.setProgress(progress);
        }

    }

    /**
     * 获取当前url
     *
     * @return
     */
    protected String getCurrentUrl() {
        if (null == mWebView) {
            return null;
        }
        // Reads a snapshot of the history; the result is null when there is no web view, no list
        // or no current item.
        WebBackForwardList forwardList = mWebView.copyBackForwardList();
        if (null == forwardList) {
            return null;
        }
        String result = null;
        PLog.d("size = " + forwardList.getSize() + ", index = " + forwardList.getCurrentIndex());
        WebHistoryItem item = forwardList.getCurrentItem();
        if (item != null) {
            String title = item.getTitle();
            String originUrl = item.getOriginalUrl();
            result = item.getUrl();
            PLog.d("title = " + title + ", originUrl = " + originUrl + ", url = " + result);
        }
        PLog.d("result = " + result);
        return result;
    }

    /**
     * 重新加载当前Url
     */
    protected void goReload() {
        if (mWebView != null) {
            mWebView.reload();
        }

    }

    /**
     * 返回上一个页面
     *
     * @return
     */
    protected boolean goBack() {
        if (null == mWebView) {
            return false;
        }
        // Returns true only when a step back was taken, so a caller can fall back to its own
        // handling otherwise.
        boolean result = mWebView.canGoBack();
        if (result) {
            mWebView.goBack();
        }
        return result;
    }


    public WebView getWebView() {
        return mWebView;
    }

    public void close() {
        if (mWebView != null) {
            removeView(mWebView);
            // With the field null, later load, reload, back and error calls do nothing.
            mWebView = null;
        }
    }

    /**
     * <p>是否正在显示 错误页面。</p>
     *
     * @return true false
     */
    public boolean isShowErrowLayout() {
        return mNetErrorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 供与错误布局连接，当 网络重试无效返回上一步。
     */
    public void errorbackStep() {
        mNetErrorLayout.backStep();
    }
}
