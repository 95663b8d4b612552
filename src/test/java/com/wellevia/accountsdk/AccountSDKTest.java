package com.wellevia.accountsdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.lordavik.global.app.module.Constant;
import com.wellevia.accountsdk.widget.AccountLoginActivity;
import com.wellevia.accountsdk.widget.AccountLoginView;
import com.wellevia.accountsdk.widget.PermissionActivity;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServerRun;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSDKTest extends ServerRun {
    /**
     * The SDK's system properties and the URL assertions below both use this host.
     */
    private static final String HOST = "http://127.0.0.1:18090", APP_ID = Constant.SocialIDs.GROUP_LOGIN_ID;
    private Application app;
    private Activity host;
    private AccountLoginActivity page;

    /**
     * Records the last ticket and whether close was called, so tests can check the outcome after
     * driving the UI.
     */
    static final class Listener implements AccountSDKListener {
        String ticket;
        boolean closed;

        @Override
        public void loginSuccess(String ticket) { this.ticket = ticket; }

        @Override
        public void close() { closed = true; }
    }

    @BeforeClass
    public static void pointTheSdkAtTheServer() {
        // Set once in @BeforeClass, so both properties are in place before the first initSdkConfig
        // in setUp.
        System.setProperty("accountsdk.host", HOST);
        System.setProperty("accountsdk.web", HOST);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as NowApplication.onCreate
        AccountSDK.getInstance().initSdkConfig(app, new AccountSDKConfig.Builder().setWxAppId(Constant.SocialIDs.WX_APPID).setFastLogoHeight(100).build());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The one-tap login reads the SIM state and its number; without a ready SIM and a number
        // it fails instead of opening the carrier dialog.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number("13900001111");
    }

    /** UnionAuthFragment.goUnionAuth, answered by the phone-state permission dialog. */
    private Listener goUnionAuth(boolean grant) {
        Listener l = new Listener();
        // Starts the flow; its first started activity is the PermissionActivity built next.
        AccountSDK.getInstance().initLoginPageWithAppId(host, APP_ID, Constant.SocialIDs.FAST_LOGIN_ID, Constant.SocialIDs.FAST_LOGIN_SECRET, l);
        PermissionActivity pa = Robolectric.buildActivity(PermissionActivity.class, next()).setup().get();
        // Drops the permission request intent so that it does not surface in later next() calls.
        next(); // the system's permission dialog
        // The shadow is granted before the result is delivered, so any later permission check
        // agrees with the result.
        if (grant) shadowOf(app).grantPermissions(READ_PHONE_STATE);
        pa.onRequestPermissionsResult(100, new String[]{READ_PHONE_STATE}, new int[]{grant ? PERMISSION_GRANTED : PERMISSION_DENIED});
        // Runs the posted follow-up work: the carrier dialog when access is granted, and the web
        // login page start when it is denied.
        idle();
        return l;
    }

    /**
     * Returns null when nothing more was started; tests assert null to show no page followed.
     */
    private Intent next() { return shadowOf(app).getNextStartedActivity(); }

    /**
     * Runs every main-looper task that is due now; posted SDK callbacks run only through this.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void clickOnCarrierPage(String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the latest dialog, the carrier page; get(0) throws if no view has this text.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private WebView openPage(String url) throws Exception {
        // Built from the next started intent, so a step that opens the page must come before this
        // call.
        page = Robolectric.buildActivity(AccountLoginActivity.class, next()).setup().get();
        ViewGroup container = page.findViewById(R.id.wmac_container);
        WebView wv = ((AccountLoginView) container.getChildAt(0)).getWebview();
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        // Fetches the same URL over HTTP to check that the server serves a page naming the bridge
        // handler callWmAcNative.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), UTF_8).contains("callWmAcNative"));
        }
        // Robolectric's WebView loads nothing, so the start and finish of the page are reported by
        // hand; after the finish the client loads the bridge script checked in the tests.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        idle();
        return wv;
    }

    /** What the page's bridge does for callHandler: yy://__QUEUE_MESSAGE__/, then hands its queue back in a return URL. */
    public static void pageSends(WebView wv, String callbackId, String funcname, String ticket) throws Exception {
        // The first URL tells the client that messages are queued, and the client answers by
        // loading the _fetchQueue script.
        load(wv, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(wv).getLastLoadedUrl());
        // putOpt skips null values, so the message has no "data" ticket object when ticket is null
        // and no callbackId when that is null.
        JSONObject data = new JSONObject().put("funcname", funcname).putOpt("data", ticket == null ? null : new JSONObject().put("ticket", ticket));
        JSONObject m = new JSONObject().put("handlerName", "callWmAcNative").putOpt("callbackId", callbackId).put("data", data);
        // The queue goes back as a URI-encoded JSON array, such as
        // [{"handlerName":"callWmAcNative",...}], after the return/_fetchQueue/ prefix.
        load(wv, "yy://return/_fetchQueue/" + Uri.encode("[" + m + "]"));
        idle();
    }

    private static void load(WebView wv, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(AccountSDKTest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (p, method, args) -> Uri.parse(url));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, request));
    }

    @Test
    public void oneTapLoginPostsTheCarrierTokenAndHandsTheTicketToTheListener() throws Exception {
        Listener l = goUnionAuth(true);
        clickOnCarrierPage("一键登录");
        // Polls for up to 10 s and idles the main looper each round, because the ticket arrives
        // asynchronously.
        for (long end = System.currentTimeMillis() + 10_000; l.ticket == null && System.currentTimeMillis() < end; idle()) {
            Thread.sleep(50);
        }
        // Expects 36 lowercase hex digits and dashes, the shape of a printed UUID; the message
        // shows what arrived.
        assertTrue(String.valueOf(l.ticket), l.ticket != null && l.ticket.matches("[0-9a-f-]{36}"));
        assertNull(next());
    }

    @Test
    public void carrierPageBackClosesAndOtherLoginOpensTheWebLoginPage() {
        Listener back = goUnionAuth(true);
        clickOnCarrierPage("返回");
        assertTrue(back.closed);
        assertNull(next());

        Listener other = goUnionAuth(true);
        clickOnCarrierPage("其他方式登录");
        Intent page = next();
        assertFalse(other.closed);
        assertEquals(AccountLoginActivity.class.getName(), page.getComponent().getClassName());
        // When the web login page is opened from the carrier page, it gets an empty webTicket.
        assertEquals("", page.getStringExtra("webTicket"));
    }

    @Test
    public void webLoginPageLoadsFromTheStandInAndItsBridgeMessagesReachTheirHandlers() throws Exception {
        // Denying phone-state access skips the carrier dialog and starts the web login page
        // directly.
        Listener l = goUnionAuth(false);
        WebView wv = openPage(HOST + "/login?appId=" + APP_ID + "&appUA=androidapp");
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("javascript:(function(){if(window.WebViewJavascriptBridge)"));

        pageSends(wv, "cb_1", "sdk_version", null);
        pageSends(wv, "cb_2", "go_back", null);
        pageSends(wv, "cb_3", "logout", null);
        String js = shadowOf(wv).getLastEvaluatedJavascript();
        // go_back and logout evaluate no JavaScript, so the last call is still sdk_version's reply
        // to cb_1, which carries 1.3.0.
        assertTrue(js, js.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative(") && js.contains("cb_1") && js.contains("1.3.0"));

        // WeChat auth: the SDK asks WeChat, whose answer comes back through WXEntryActivity's broadcast
        pageSends(wv, null, "weixin_login", null);
        // The broadcast is limited to this app's package; the space in the code shows how it is
        // encoded.
        app.sendBroadcast(new Intent("wellevia.account.ticket").putExtra("ticket", "wx code").setPackage(app.getPackageName()));
        idle();
        // The code is passed on with its space encoded as %20.
        assertEquals(HOST + "/login/oauth2/code/wechat?appId=" + APP_ID + "&code=wx%20code", shadowOf(wv).getLastLoadedUrl());

        pageSends(wv, null, "login_result", "T-1");
        assertEquals("T-1", l.ticket);
        // page is the activity saved by openPage; login_result finishes it after handing over the
        // ticket.
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountPageOpensWithTheWebTicketAndClosesOnThePagesCloseMessage() throws Exception {
        Listener l = new Listener();
        AccountSDK.getInstance().initUserInfoPageWithAppId(host, APP_ID, "WT", l);
        // The account page has no /login path and carries the web ticket as the ticket parameter.
        WebView wv = openPage(HOST + "?appId=" + APP_ID + "&ticket=WT&appUA=androidapp");
        pageSends(wv, null, "close", null);
        assertTrue(l.closed);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMissingIconOnTheLoginPageLeavesThePageShown() throws Exception {
        goUnionAuth(false);
        WebView wv = openPage(HOST + "/login?appId=" + APP_ID + "&appUA=androidapp");
        String icon = HOST + "/favicon.ico"; // fetched by the WebView itself; the stand-in has none
        // Confirms the server really answers the icon URL with 404.
        assertEquals(404, ((HttpURLConnection) new URL(icon).openConnection()).getResponseCode());
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(AccountSDKTest.class.getClassLoader(),
                new Class[]{WebResourceRequest.class}, (p, method, args) -> method.getName().equals("isForMainFrame") ? (Object) false : Uri.parse(icon));
        shadowOf(wv).getWebViewClient().onReceivedHttpError(wv, request, new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null));
        // Advances 300 ms of looper time, so any delayed reaction to the error has run before the
        // visibility check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, wv.getVisibility());
    }
}
