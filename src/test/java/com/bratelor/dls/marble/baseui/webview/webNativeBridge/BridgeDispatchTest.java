/*
 * Checks that events posted to the page's native bridge from a background thread reach the
 * matching WebFragment hooks, and that any replies come back as JavaScript evaluated on the page.
 * The Page subclass keeps the title it is given. The test takes the BridgeManager registered on
 * the shadow WebView under "_diamond". emit runs each call on its own thread and then drains the
 * main looper, so handlers posted there have run before the asserts. All steps share one page and
 * one WebView, so each reply assertion reads the last script evaluated up to that point.
 */
package com.bratelor.dls.marble.baseui.webview.webNativeBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.baseui.webview.ui.WebFragment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeDispatchTest {

    /**
     * Overrides showTitle only to store the title, so the test can see what the title event
     * delivered.
     */
    public static class Page extends WebFragment {
        String title;

        @Override
        public void showTitle(String title) { this.title = title; }
    }

    /** Calls the JavascriptInterface from a thread of its own, as the WebView does. */
    private static void emit(BridgeManager bridge, String event, String data, String callback) throws Exception {
        Thread t = new Thread(() -> bridge.emit(event, data, callback));
        t.start();
        // join waits at most ten seconds; if it times out, the test goes on and the asserts below
        // fail instead of hanging.
        t.join(10_000);
        // Robolectric runs tasks posted to the main looper only when it is idled, so this must
        // come after the join.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageEventsReachTheirHandlersAndRepliesGoToTheNamedCallback() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApplicationManager.registerApplicationContext(activity.getApplication());
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ShadowWebView web = shadowOf(page.getWebView());
        BridgeManager bridge = (BridgeManager) web.getJavascriptInterface("_diamond");

        emit(bridge, "title", "{\"title\":\"第一页\"}", null);
        assertEquals("第一页", page.title);

        emit(bridge, "registerShareData", "{}", null);
        assertNotNull(page.getShareData());

        // The callback name holds a quote to prove it is escaped: go"1 becomes the JavaScript
        // string "cb_go\"1", and the reply object {"code":-1} is passed as a quoted string
        // argument.
        emit(bridge, "showChannel", null, "go\"1");
        assertEquals("window.diamond._dispatch(\"cb_go\\\"1\",\"{\\\"code\\\":-1}\")", web.getLastEvaluatedJavascript());

        // An unknown event sends no reply, so the last evaluated script is still the one from
        // showChannel.
        emit(bridge, "noSuchEvent", "{}", "x");
        assertEquals("window.diamond._dispatch(\"cb_go\\\"1\",\"{\\\"code\\\":-1}\")", web.getLastEvaluatedJavascript());

        List<String> catalog = new ArrayList<>();
        page.setOnReceiveCategory(list -> { list.forEach(c -> catalog.add(c.getText())); return Unit.INSTANCE; });
        emit(bridge, "loadFinish", "{\"height\":300}", null);
        // loadFinish makes the page evaluate window.finishData(); the test then acts as the
        // WebView by calling that script's result callback.
        assertEquals("window.finishData()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(
                JSON.toJSONString("{\"catalogs\":[{\"text\":\"第一章\\n概述\"}]}"));
        // The newline in the chapter text does not survive into the received category, so the
        // expected text has none.
        assertEquals("[第一章概述]", catalog.toString());
    }
}
