/*
 * Robolectric tests of push handling. A push-SDK message built by message() becomes the app's
 * custom notification, and its click becomes an intent for NowHomeActivity. PushActivity turns a
 * vendor-channel body into an ACTION_VIEW link, or finishes without starting anything when the
 * link is missing. The running home activity receives each resulting intent through newIntent, and
 * the tests check which page the app's link routing opens and the argument it passes. The last
 * test stores a device token before launch and expects the server to record it against the user
 * after a login and a fresh start.
 */
package com.lordavik.global.app;

import static com.lordavik.global.app.StartAppTest.await;
import static com.lordavik.global.app.StartAppTest.idle;
import static com.lordavik.global.app.StartAppTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lordavik.global.app.module.article.detail.ui.AllNowArticleDetailFragment;
import com.lordavik.global.app.module.column.detail.ui.ColumnDetailFragment;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.message.provider.MessageProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** Push messages (custom notification, its click, the vendor-channel PushActivity) and the device-token registration. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends AppRun {
    private static UMessage message(String url) throws Exception {
        // The message is built in the SDK's JSON form: a notification with a custom after-open
        // action that carries the link in extra.url.
        return new UMessage(new org.json.JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new org.json.JSONObject().put("title", "专栏上新").put("text", "城市漫步").put("builder_id", 1).put("after_open", "go_custom"))
                .put("extra", new org.json.JSONObject().put("url", url)));
    }

    @Test
    public void customNotificationAndItsClickOpenTheLinkedPage() throws Exception {
        ActivityController<NowHomeActivity> c = HomeJobsTest.home();
        Application app = c.get().getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        UMessage msg = message("allnow://now/column?id=101");
        // The app's message handler builds the notification on the now_umeng channel, using a
        // custom layout with title and text views.
        Notification n = ((UmengMessageHandler) agent.getMessageHandler()).getNotification(app, msg);
        assertEquals("now_umeng", n.getChannelId());
        // Applying with a null parent inflates the RemoteViews on their own so their text views
        // can be read.
        View custom = n.contentView.apply(app, null);
        assertEquals("专栏上新", ((TextView) custom.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("城市漫步", ((TextView) custom.findViewById(R.id.notification_text)).getText().toString());

        // The message is marked as clicked before it goes to the click handler, which must start
        // an activity.
        msg.clickOrDismiss = true;
        agent.getNotificationClickHandler().handleMessage(app, msg);
        Intent click = shadowOf(app).getNextStartedActivity();
        // The started intent must resolve to NowHomeActivity. Passed to the running activity, it
        // must open column 101.
        assertEquals(NowHomeActivity.class.getName(), app.getPackageManager().resolveActivity(click, 0).activityInfo.name);
        c.newIntent(click);
        idle(0);
        assertTrue(shown(c.get()) instanceof ColumnDetailFragment);
        assertEquals("101", shown(c.get()).requireArguments().getString("id"));
    }

    @Test
    public void vendorChannelClickGoesThroughPushActivity() {
        ActivityController<NowHomeActivity> c = HomeJobsTest.home();
        // A vendor push arrives as a JSON body extra whose extra object holds the link and the
        // title.
        String body = new JSONObject().fluentPut("extra", new JSONObject().fluentPut("url", "allnow://now/articledetail?id=a002").fluentPut("title", "推送")).toJSONString();
        Intent vendor = new Intent(c.get(), PushActivity.class).putExtra("body", body);
        PushActivity push = Robolectric.buildActivity(PushActivity.class, vendor).create().get();
        push.onMessage(vendor);
        Intent open = shadowOf(push).getNextStartedActivity();
        // PushActivity finishes itself after forwarding the link as an ACTION_VIEW intent that
        // keeps the title.
        assertTrue(push.isFinishing());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("推送", open.getStringExtra("title"));
        c.newIntent(open);
        idle(0);
        assertTrue(shown(c.get()) instanceof AllNowArticleDetailFragment);
        assertEquals("a002", shown(c.get()).requireArguments().getString("article_id"));

        // Earlier started activities are cleared so that the next check sees only what the empty
        // body starts.
        shadowOf(c.get().getApplication()).clearNextStartedActivities();
        PushActivity bad = Robolectric.buildActivity(PushActivity.class).create().get();
        // A body with no extra object must close PushActivity without opening anything.
        bad.onMessage(new Intent().putExtra("body", "{}"));
        assertTrue(bad.isFinishing());
        assertNull(shadowOf(bad).getNextStartedActivity());
    }

    @Test
    public void vendorChannelClickWithoutALinkClosesPushActivity() {
        String body = new JSONObject().fluentPut("extra", new JSONObject().fluentPut("title", "推送")).toJSONString();
        PushActivity push = Robolectric.buildActivity(PushActivity.class).create().get();
        push.onMessage(new Intent().putExtra("body", body));
        assertTrue(push.isFinishing());
        assertNull(shadowOf(push).getNextStartedActivity());
    }

    /** The push SDK keeps the token its cloud gave through its own provider (declared in its manifest, which the build does not merge). */
    @Test
    public void startWithALoggedInUserRegistersTheDeviceToken() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider must be registered before the token is written through the SDK's prefs.
        Robolectric.setupContentProvider(MessageProvider.class, app.getPackageName() + ".umeng.message");
        MessageSharedPrefs.getInstance(app).setDeviceToken("token-2001");
        ActivityController<NowHomeActivity> c = HomeJobsTest.home();
        idle(500);
        // With no user logged in, the token must not have reached the server yet.
        assertFalse(server.pushTokens().containsKey("token-2001"));
        LoginSteps.phoneLogin(server, c.get(), "13900002001");
        c.pause().stop().destroy();
        // Only this fresh launch, made after the login, sends the token. The server must then
        // record it with the user's id under both userId and uid.
        StartAppTest.launch();
        await("device token kept", () -> server.pushTokens().containsKey("token-2001"));
        JSONObject kept = server.pushTokens().get("token-2001");
        assertEquals("2001", kept.getString("userId"));
        assertEquals("2001", kept.getString("uid"));
    }
}
