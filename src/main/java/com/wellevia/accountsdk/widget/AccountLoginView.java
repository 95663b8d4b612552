/*
 * Hosts the account sign-in page in a WebView wrapper and reports the result to the host app. init
 * picks a start page (a fresh login with session cookies cleared, or an info page carrying an
 * existing ticket), builds the JS listener, then creates the WebView and loads the page. Page
 * scripts reach onJsAction through the bridge, and a "login_result" call hands the ticket to
 * AccountSDKListener. A broadcast carrying a "ticket" extra, received only while the view is
 * attached, sends the browser to an OAuth code URL. close tears down the browser once and notifies
 * both listeners.
 */
package com.wellevia.accountsdk.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.wellevia.accountsdk.AccountSDKListener;
import com.wellevia.accountsdk.callback.ExtraCloseListener;
import com.wellevia.accountsdk.callback.OnJsActionListener;
import com.wellevia.accountsdk.jsbridge.WebViewBridgeManager;
import com.wellevia.accountsdk.models.BaseInfo;
import com.wellevia.accountsdk.models.LoginInfo;
import com.wellevia.accountsdk.utils.PLog;
import com.wellevia.accountsdk.utils.WXUtils;
import com.wellevia.accountsdk.utils.WelleviaDeviceUtil;

public class AccountLoginView extends FrameLayout {

    private final String PREFIX_HTTP = "http://";
    private final String PREFIX_HTTPS = "https://";
    /**
     * The base address can be overridden by the "accountsdk.web" system property; only its scheme
     * and authority are used below.
     */
    private final Uri WEB = Uri.parse(System.getProperty("accountsdk.web", "https://account.sdkvendor.example"));
    /**
     * With the default, the authority is "account.sdkvendor.example", so this is
     * "account.sdkvendor.example/login" with no scheme; a scheme prefix is added wherever it is
     * used.
     */
    private final String LOGIN_URL = WEB.getEncodedAuthority() + "/login";
    private final String INFO_URL = WEB.getEncodedAuthority();
    private final String MAIN_URL = WEB.getEncodedAuthority();

    /**
     * Context.RECEIVER_NOT_EXPORTED，仅接收本应用发出的广播（API 33 起生效）
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    /**
     * 低于 API 33 时广播接收器是导出的：只接收持有本应用签名权限（包名 + 此后缀，清单中声明）的发送方
     */
    private static final String TICKET_PERMISSION_SUFFIX = ".permission.ACCOUNT_TICKET";

    private String PREFIX_URL;

    private String url;
    private Brower brower;
    private String appId;
    private boolean isDev;
    private AccountSDKListener accountSDKListener;
    private OnJsActionListener onJsActionListener;
    private ExtraCloseListener extraCloseListener;
    private boolean isAttached;

    private BroadcastAccount receiver;

    public AccountLoginView(Context context) {
        super(context);
    }

    public AccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once before the view is attached: the receiver is only created here and is registered
     * in onAttachedToWindow. checkConfig must run before setupWebView, because setupWebView passes
     * onJsActionListener to the bridge.
     */
    public void init(String appId, String webTicket, boolean isDev, AccountSDKListener accountSDKListener) {
        this.appId = appId;
        this.accountSDKListener = accountSDKListener;
        this.isDev = isDev;
        PREFIX_URL = isDev ? PREFIX_HTTP : WEB.getScheme() + "://";
        receiver = new BroadcastAccount();
        if (TextUtils.isEmpty(webTicket)) {
            clearCookie();
            buildLoginPage();
        } else {
            buildInfoPage(webTicket);
        }
        checkConfig();
        setupWebView();
        brower.loadUrl(url);
    }


    /**
     * Returns null before init or after close, since brower is null then.
     */
    public WebView getWebview() {
        if (null == brower) {
            return null;
        }

        return brower.getWebView();
    }

    /**
     * The null check and the reset of brower make the listener callbacks fire once per browser,
     * even when close is reached both directly and through the browser's onClose callback.
     */
    public void close() {
        if (brower != null) {
            brower.close();
            brower = null;

            if (null != accountSDKListener) {
                accountSDKListener.close();
            }
            if (null != extraCloseListener) {
                extraCloseListener.close();
            }

        }

    }

    public Brower getBrower() {
        return brower;
    }

    /**
     * Returns true when the press was consumed: on a main or login page the whole view closes;
     * elsewhere the WebView goes back if it has history. Returns false otherwise, so the host
     * handles the press itself.
     */
    public boolean onBackPressed() {
        if (null != brower && null != brower.getWebView()) {
            final String url = brower.getWebView().getUrl();
            if (isMainUrl(url)) {
                close();
                return true;
            } else {
                if (brower.getWebView().canGoBack()) {
                    brower.getWebView().goBack();
                    return true;
                }
            }
        }
        return false;
    }

    public void weixinLogin() {
        WXUtils.getInstance().wechatLogin();
    }

    private boolean isMainUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(PREFIX_HTTP + MAIN_URL) || url.startsWith(PREFIX_HTTP + LOGIN_URL)
                    || url.startsWith(PREFIX_HTTPS + MAIN_URL) || url.startsWith(PREFIX_HTTPS + LOGIN_URL)) {
                result = true;
            }
        }
        return result;
    }

    private void buildLoginPage() {
        url = PREFIX_URL + LOGIN_URL + "?appId=" + appId + "&appUA=androidapp";
    }

    private void buildInfoPage(String ticket) {
        url = PREFIX_URL + INFO_URL + "?appId=" + appId + "&ticket=" + ticket + "&appUA=androidapp";
    }


    private void checkConfig() {

        onJsActionListener = new OnJsActionListener() {
            @Override
            public void onJsAction(String data) {
                PLog.d("accountsdk", "onJsAction: " + data);

                // Only the "login_result" function name is handled; any other call is logged and
                // ignored.
                BaseInfo baseInfo = new BaseInfo(data);
                String funcName = baseInfo.getFuncname();
                if ("login_result".equals(funcName)) {
                    LoginInfo loginInfo = new LoginInfo(baseInfo);
                    PLog.d("accountsdk", "ticket received");
                    // With no SDK listener the method returns early, so extraCloseListener is not
                    // closed either. This view is not closed here; only the extra listener is
                    // told.
                    if (null == accountSDKListener) {
                        return;
                    }
                    accountSDKListener.loginSuccess(loginInfo.getTicket());
                    if (extraCloseListener != null) {
                        extraCloseListener.close();
                    }
                }

            }
        };

    }

    private void setupWebView() {
        brower = new Brower(getContext());
        // -1 is MATCH_PARENT in both directions, so the browser fills this frame.
        brower.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        addView(brower);

        PLog.i("initView", "setupWebView");

        String ua = brower.getWebView().getSettings().getUserAgentString();
        brower.getWebView().getSettings().setUserAgentString(generateUserAgent(ua));
        brower.getWebView().getSettings().setBuiltInZoomControls(false);
        brower.getWebView().getSettings().setDisplayZoomControls(false);

        brower.getWebView().getSettings().setUseWideViewPort(true);
        brower.getWebView().getSettings().setAllowFileAccess(true); // 允许访问文件
        brower.getWebView().getSettings().setDomStorageEnabled(true);
        brower.getWebView().getSettings().setDatabaseEnabled(true);

        // The mixed-content setting only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            brower.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        brower.getWebView().getSettings().setJavaScriptEnabled(true);
        brower.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        brower.getWebView().getSettings().setTextZoom(100); // 防止日见鬼地页面变形。
        brower.getWebView().getSettings().setLoadWithOverviewMode(true);// 缩小内容以适应屏幕


        brower.setOnBrowerListener(new Brower.OnBrowerListener() {
            @Override
            public void onClose() {
                AccountLoginView.this.close();
            }
        });

        // Connects page scripts to onJsActionListener, which must already be built by checkConfig.
        WebViewBridgeManager.getInstance().init(brower.getWebView(), this, onJsActionListener);
    }

    private String generateUserAgent(String orignAgent) {
        // Appends tab-separated key/value pairs to the stock agent, for example
        // "<original>\tsdkname/accountsdk\tsdkversion/1.3.0\tos/2\tappversion/…", so the page can
        // identify the SDK and host app.
        StringBuilder sb = new StringBuilder(orignAgent);
        sb.append("\t");
        sb.append("sdkname").append("/").append("accountsdk");
        sb.append("\t");
        sb.append("sdkversion").append("/").append("1.3.0");
        sb.append("\t");
        sb.append("os").append("/").append("2");
        sb.append("\t");
        sb.append("appversion").append("/").append(WelleviaDeviceUtil.getAppVersion(getContext()));
        sb.append("\t");
        sb.append("packagename").append("/").append(WelleviaDeviceUtil.getPackageName(getContext()));
        sb.append("\t");
        sb.append("osversion").append("/").append(WelleviaDeviceUtil.getOsReleaseVersion());
        return sb.toString();
    }


    /**
     * Only used on the fresh-login path. It removes session cookies, those without an expiry;
     * persistent cookies are kept.
     */
    private void clearCookie() {
        // 创建cookieSyncManager
        CookieSyncManager.createInstance(getContext());
        // 获取cookieManager
        CookieManager instance = CookieManager.getInstance();
        // 设置是否允许第三方Cookie,默认是true，
        instance.setAcceptCookie(true);
        // 清空session Cookie 即未设置有效期限的Cookie
        instance.removeSessionCookie();
        // Pushes the cookie changes to storage before the page loads.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Keeps only one listener; a later call replaces the earlier one.
     */
    public void addExtraCloseListener(ExtraCloseListener extraCloseListener) {
        this.extraCloseListener = extraCloseListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isAttached pairs each registration with exactly one unregistration, so repeated attach
        // or detach calls do not register twice or unregister an unregistered receiver.
        if (!isAttached) {
            isAttached = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("wellevia.account.ticket");
            // From API 33 the receiver is registered as not exported; below that, senders need the
            // app-specific permission named by package plus suffix.
            if (Build.VERSION.SDK_INT >= 33) {
                getContext().registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                getContext().registerReceiver(receiver, filter, getContext().getPackageName() + TICKET_PERMISSION_SUFFIX, null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isAttached) {
            getContext().unregisterReceiver(receiver);
            isAttached = false;
        }
    }

    /**
     * Receives the ticket broadcast only between attach and detach, and sends the current browser
     * to the WeChat OAuth code endpoint.
     */
    public class BroadcastAccount extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String ticket = intent.getStringExtra("ticket");
            PLog.e("登录", "收到ticket广播");
            // The ticket is URL-encoded before being put into the code parameter; for example "a
            // b" becomes "a%20b". The path is built on LOGIN_URL, giving
            // ".../login/oauth2/code/wechat?appId=…&code=…".
            brower.loadUrl(PREFIX_URL + LOGIN_URL + "/oauth2/code/wechat?appId=" + appId + "&code=" + Uri.encode(ticket));

        }
    }


}
