/*
 * Robolectric tests that drive the app from launch to its home feed, then check feed paging and
 * refresh, the header buttons, deep links and links found on the clipboard, the
 * notification-settings prompt and the offline web bundle. Most tests begin with home(), which
 * logs out any full login, launches, accepts the agreement and waits for feed items. Expected
 * values come from fetch() and data(), which read the same server answers the app sees through its
 * own OkHttp client. served() calls the web view client's shouldInterceptRequest directly, so no
 * page load is needed to see what a URL would be answered with.
 */
package com.lordavik.global.app;

import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.click;
import static com.lordavik.global.app.StartAppTest.feedSize;
import static com.lordavik.global.app.StartAppTest.idle;
import static com.lordavik.global.app.StartAppTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils;
import com.bratelor.dls.marble.baseui.webview.offline.OfflineResource;
import com.brimemex.dls.marble.common.net.okhttp.OkHttpClientManager;
import com.lordavik.global.app.module.Constant;
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment;
import com.lordavik.global.app.module.article.tag.ui.TagDetailFragment;
import com.lordavik.global.app.module.author.ui.AuthorDetailFragment;
import com.lordavik.global.app.module.column.detail.ui.ColumnDetailFragment;
import com.lordavik.global.app.module.discover.ui.DiscoverFragment;
import com.lordavik.global.app.module.homepage.adapter.HomePagerAdapter;
import com.lordavik.global.app.module.homepage.ui.AllNowHomeFragment;
import com.lordavik.global.app.module.hotrank.HotRankFragment;
import com.lordavik.global.app.module.notification.view.NotificationCenterFragment;
import com.lordavik.global.app.module.subscribe.ui.FollowFragment;
import com.lordavik.global.app.module.support.ui.SubscribeOpenNotificationDialog;
import com.lordavik.global.app.module.usercenter.data.UserManager;
import com.lordavik.global.app.module.usercenter.ui.UserCenterFragment;
import com.lordavik.global.app.module.video.NowAudioFragment;
import com.lordavik.global.app.module.video.NowVideoFragment;
import com.lordavik.global.app.module.web.SingleWebFragment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** The home feed, deep and pasted links, the notification prompt, the offline web bundle. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppRun {
    /** The program's start up to the home feed, as LoginSteps.home, keeping the controller. */
    static ActivityController<NowHomeActivity> home() {
        // UserManager.INSTANCE is a singleton that outlives a single test, so a full login left by
        // another test would otherwise change what home shows, such as the unread badge.
        if (UserManager.INSTANCE.isAuthedFully()) UserManager.INSTANCE.logout();
        ActivityController<NowHomeActivity> c = StartAppTest.launch();
        idle(1000);
        StartAppTest.agree(c);
        // The feed counts as loaded once it holds at least one item, whatever its final size.
        await("home feed", () -> feedSize(c.get()) > 0);
        return c;
    }

    /** The body of a server answer, asked through the app's own (signing) client. */
    static String fetch(String path) throws Exception {
        // try-with-resources closes the response once its body has been read into the string.
        try (Response r = OkHttpClientManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return r.body().string();
        }
    }

    /** What the web view's client answers a GET of url with, or null where it leaves the request to the network. */
    static String served(WebView web, String url) throws Exception {
        // The request carries only the URL and GET, with no headers and not as a main-frame load,
        // so any answer depends on the URL alone.
        WebResourceResponse res = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        // A null response is passed on unchanged and means the request goes to the network;
        // otherwise the whole body is read as UTF-8.
        return res == null ? null : new String(res.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    static JSONObject data(String path) throws Exception { return JSON.parseObject(fetch(path)).getJSONObject("data"); }

    /**
     * A feed page's item count is its recommendList plus its articleList, so 3 recommendations and
     * 17 articles give 20; the tests compare this with the adapter's size.
     */
    private static int pageSize(JSONObject page) { return page.getJSONArray("recommendList").size() + page.getJSONArray("articleList").size(); }

    @Test
    public void homeFeedLoadsMoreRefreshesAndLeadsToUserCentreAndDiscover() throws Exception {
        NowHomeActivity a = home().get();
        String feed = "api/m/now/v1/n/home/feed/list?size=20&page=";
        // Page 1 is what the app shows after launch, so its size is the adapter count expected
        // before any paging.
        int first = pageSize(data(feed + 1));
        JSONObject second = data(feed + 2);
        assertEquals(first, feedSize(a));

        RecyclerView list = a.findViewById(R.id.recyclerview_allNow_homepage);
        View pull = a.findViewById(R.id.refreshLayout_allNow_homepage);
        assertEquals("ghn_recommendA", ((HomePagerAdapter) list.getAdapter()).getItemList().get(0).type);
        // Waits until the first card's cover image has actually been set, not just until the card
        // exists.
        await("the first card's cover", () -> ((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_cover)).getDrawable() != null);
        // Scrolling to the last loaded item lets the upward drag below, from 0.8 to 0.1 of the
        // height, act as a pull-up that loads the next page.
        list.scrollToPosition(first - 1);
        idle(100);
        drag(pull, 0.8f, 0.1f);
        await("next page", () -> feedSize(a) > first);
        assertEquals(first + pageSize(second), feedSize(a));
        // Index first is the first item appended by the load, and it must carry page 2's first
        // article title.
        assertEquals(second.getJSONArray("articleList").getJSONObject(0).getString("title"),
                ((HomePagerAdapter) list.getAdapter()).getItemList().get(first).title);

        list.scrollToPosition(0);
        idle(100);
        // A downward drag from the top is a pull-to-refresh, which must replace the list with page
        // 1 only, not add to it.
        drag(pull, 0.1f, 0.8f);
        await("refreshed to page 1", () -> feedSize(a) == first);

        click(shown(a), R.id.img_allnow_home_navbar_personal);
        assertTrue(shown(a) instanceof UserCenterFragment);
        // Popping the back stack after each header button returns to home, so the next button is
        // clicked from there.
        LoginSteps.nav(a).popBackStack();
        idle(0);
        click(shown(a), R.id.img_allnow_home_navbar_subscript);
        assertTrue(shown(a) instanceof DiscoverFragment);
        LoginSteps.nav(a).popBackStack();
        idle(0);

        View badge = a.findViewById(R.id.img_allnow_home_unread);
        // The unread badge stays hidden while no one is logged in, and after the phone login it
        // must appear on home.
        assertEquals(View.GONE, badge.getVisibility());
        LoginSteps.phoneLogin(server, a, "13900002001");
        LoginSteps.nav(a).actionStart(R.id.launch_home_page);
        await("unread badge", () -> shown(a) instanceof AllNowHomeFragment
                && a.findViewById(R.id.img_allnow_home_unread).getVisibility() == View.VISIBLE);
    }

    /** A finger drag over the view, from and to fractions of its height. */
    static void drag(View v, float from, float to) {
        // One start time is used for every event, so the gesture reads as a single press with
        // fixed offsets.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from * h, 0));
        // Ten moves 16 ms apart along a straight line; with from 0.8, to 0.1 and height 1000, the
        // first move is at 730 and the tenth at 100.
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, (from + (to - from) * i / 10) * h, 0));
        // The release comes at 176 ms, one step after the last move at 160 ms, and at the target
        // point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, to * h, 0));
        idle(0);
    }

    /**
     * Asserts that the shown fragment is of the expected class and, when key is not null, that its
     * argument under key equals value. It then pops back and checks that home is shown again, so
     * each check starts from home.
     */
    private static void opens(NowHomeActivity a, Class<? extends Fragment> page, String key, String value) {
        idle(0);
        Fragment f = shown(a);
        assertTrue(page.getSimpleName() + " != " + f, page.isInstance(f));
        if (key != null) assertEquals(value, f.requireArguments().getString(key));
        LoginSteps.nav(a).popBackStack();
        idle(0);
        assertTrue(shown(a) instanceof AllNowHomeFragment);
    }

    @Test
    public void deepLinksAndPastedLinksOpenTheirPages() throws Exception {
        ActivityController<NowHomeActivity> c = home();
        NowHomeActivity a = c.get();
        String web = server.baseUrl() + "hybrid/index.html";
        // Each row is a link, the fragment it must open, the argument key to check and its value;
        // a null key skips the argument check. The activity link carries the page URL encoded, and
        // the fragment must receive it decoded, the same as a plain http link.
        Object[][] table = {
                {"allnow://now/articledetail?id=a002", AllNowArticleDetailFragment.class, "article_id", "a002"},
                {"allnow://now/videodetail?id=a076", NowVideoFragment.class, "id", "a076"},
                {"allnow://now/column?id=101", ColumnDetailFragment.class, "id", "101"},
                {"allnow://now/topic?id=201", TagDetailFragment.class, "id", "201"},
                {"allnow://now/user?id=1001", AuthorDetailFragment.class, "id", "1001"},
                {"allnow://now/post/hot", HotRankFragment.class, null, null},
                {"allnow://now/activity?url=" + URLEncoder.encode(web, "UTF-8"), SingleWebFragment.class, "url", web},
                {web, SingleWebFragment.class, "url", web},
        };
        for (Object[] row : table) {
            a.getRouter().deepLink(Uri.parse((String) row[0]));
            opens(a, (Class<? extends Fragment>) row[1], (String) row[2], (String) row[3]);
        }
        // While logged out, these leave home as it is: the follow and message links, an unknown
        // path and a scheme the router does not use.
        for (String ignored : new String[] {"allnow://now/subscribeupdate", "allnow://now/message?type=comment", "allnow://now/nothing?id=1", "ftp://now/column?id=101"}) {
            a.getRouter().deepLink(Uri.parse(ignored));
            idle(0);
            assertTrue(ignored, shown(a) instanceof AllNowHomeFragment);
        }

        // A VIEW intent delivered to the running activity must route the same way as a direct deep
        // link.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("allnow://now/column?id=102")));
        opens(a, ColumnDetailFragment.class, "id", "102");
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        clip.setPrimaryClip(ClipData.newPlainText("", "allnow://now/topic?id=202"));
        // The clipboard is read when the activity resumes; a link found there is opened, and the
        // clipboard is then set to empty text.
        c.pause().resume();
        opens(a, TagDetailFragment.class, "id", "202");
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());

        LoginSteps.phoneLogin(server, a, "13900002001");
        LoginSteps.nav(a).actionStart(R.id.launch_home_page);
        idle(0);
        // After login, the links ignored above do open their pages, and the lower-case type
        // comment arrives as COMMENT.
        a.distributeUri(Uri.parse("allnow://now/subscribeupdate"), "", false);
        opens(a, FollowFragment.class, null, null);
        a.distributeUri(Uri.parse("allnow://now/message?type=comment"), "", false);
        opens(a, NotificationCenterFragment.class, "type", "COMMENT");
        // The marble scheme is routed too; this page is not popped because the test ends here.
        a.getRouter().deepLink(Uri.parse("marble://now/audiodetail?id=a051"));
        idle(0);
        assertTrue(shown(a) instanceof NowAudioFragment);
        assertEquals("a051", shown(a).requireArguments().getString("id"));
    }

    @Test
    public void ordinaryCopiedTextStaysOnTheClipboard() {
        ActivityController<NowHomeActivity> c = home();
        ClipboardManager clip = c.get().getSystemService(ClipboardManager.class);
        // Text that is not a link must open nothing and must stay on the clipboard as it was.
        clip.setPrimaryClip(ClipData.newPlainText("", "明天下午三点开会"));
        c.pause().resume();
        idle(0);
        assertTrue(shown(c.get()) instanceof AllNowHomeFragment);
        assertEquals("明天下午三点开会", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static SubscribeOpenNotificationDialog prompt(NowHomeActivity a) {
        // Returns null when the prompt is not showing.
        return (SubscribeOpenNotificationDialog) a.getSupportFragmentManager().findFragmentByTag("subscribe open notification");
    }

    /**
     * The number of times the prompt has been closed, read from preferences and 0 when never
     * stored.
     */
    private static int closes() { return PreferenceUtils.getIntPreference("now_config", "close_notification_count", 0); }

    /** A later start of the app: privacy agreed and the start-up permissions granted before, notifications off. */
    private static ActivityController<NowHomeActivity> laterStart(ActivityController<NowHomeActivity> before) {
        // The previous activity is destroyed first, so the new launch counts as a fresh start.
        if (before != null) before.pause().stop().destroy();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.saveBooleanPreference("sp_file", "PRIVACY_AGREEMENT", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Notifications are switched off, which is the state in which the prompt is offered.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        return StartAppTest.launch();
    }

    @Test
    public void notificationPromptOpensSettingsAndCountsTheClose() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<NowHomeActivity> c = laterStart(null);
        SubscribeOpenNotificationDialog dialog = prompt(c.get());
        assertNotNull(dialog);
        // Opening settings must start the app's own notification settings page and must not count
        // as a close.
        click(dialog, R.id.btn_open);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals(0, closes());
        c.recreate(); // as the system recreates it: the prompt comes back, and the new activity asks once more
        idle(0);
        int closed = 0;
        // Closes each prompt that appears until none remains; every click must add one to the
        // stored count.
        for (SubscribeOpenNotificationDialog shown; (shown = prompt(c.get())) != null; closed++) click(shown, R.id.btn_close);
        assertTrue(closed > 0);
        assertEquals(closed, closes());
        // The time of the last close must be stored, here within the last minute.
        assertTrue(PreferenceUtils.getLongPreference("now_config", "close_notification_last_time", 0L) > System.currentTimeMillis() - 60_000);
    }

    @Test
    public void promptReturnsOnceAfterThreeDaysAndLeavesWhenNotificationsAreOn() {
        ActivityController<NowHomeActivity> c = laterStart(null);
        click(prompt(c.get()), R.id.btn_close);
        c = laterStart(c);
        // Straight after a close, the next start shows no prompt.
        assertNull(prompt(c.get()));

        long fourDaysAgo = System.currentTimeMillis() - 4 * 24 * 3600_000L;
        // Moving the last close back four days, past the three-day wait, brings the prompt back.
        PreferenceUtils.saveLongPreference("now_config", "close_notification_last_time", fourDaysAgo);
        c = laterStart(c);
        assertNotNull(prompt(c.get()));
        shadowOf(c.get().getSystemService(NotificationManager.class)).setNotificationsEnabled(true);
        // Turning notifications on and resuming removes the prompt without counting it as a close,
        // so the count stays at 1.
        c.pause().resume();
        idle(0);
        assertNull(prompt(c.get()));
        assertEquals(1, closes());

        c = laterStart(c);
        click(prompt(c.get()), R.id.btn_close);
        assertEquals(2, closes());
        PreferenceUtils.saveLongPreference("now_config", "close_notification_last_time", fourDaysAgo);
        // After a second close, the prompt stays away even when the last close is four days old.
        assertNull(prompt(laterStart(c).get()));
    }

    @Test
    public void offlineWebBundleIsFetchedIntoFilesDirAndServed() throws Exception {
        NowHomeActivity a = home().get();
        File resource = new File(a.getFilesDir(), "offline_web/resource");
        File index = new File(resource, "public/hybrid/index.html");
        // The bundle is ready once the app reports offline use and the index file exists under
        // filesDir/offline_web/resource.
        await("offline bundle", () -> OfflineResource.INSTANCE.getCanUseOffline() && index.exists());
        String page = fetch("hybrid/index.html");
        assertEquals(page, new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        WebView web = ReadingSteps.web(ReadingSteps.openArticle(a, "a008", "一条胡同的前世今生")); // the article page's web container
        String container = Constant.Net.INSTANCE.getURL_LATEST_WEB_CONTAINER();
        // The article's web container is answered from the stored bundle, byte for byte as the
        // server serves it; a file the bundle lacks gets null and goes to the network.
        assertEquals(page, served(web, container));
        assertEquals(fetch("hybrid/app.js"), served(web, container.replace("index.html", "app.js")));
        assertNull(served(web, container.replace("index.html", "none.js")));

        String version = JSON.parseObject(fetch("resources/version.json")).getString("version");
        assertEquals(version, PreferenceUtils.getStringPreference("offline_web", "offline_web", ""));
        File stale = new File(resource, "public/stale.html");
        Files.write(stale.toPath(), new byte[] {1});
        // With the stored version changed and offline use switched off, the bundle must be fetched
        // again. The stale file's removal shows the directory is replaced rather than merged, and
        // the stored version then matches the server again.
        PreferenceUtils.saveStringPreference("offline_web", "offline_web", "old");
        OfflineResource.INSTANCE.setCanUseOffline(false);
        await("bundle fetched again", () -> OfflineResource.INSTANCE.getCanUseOffline() && !stale.exists() && index.exists());
        assertEquals(version, PreferenceUtils.getStringPreference("offline_web", "offline_web", ""));
    }
}
