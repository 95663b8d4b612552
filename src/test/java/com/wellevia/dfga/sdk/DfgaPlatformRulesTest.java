/*
 * Robolectric tests of the analytics SDK's rules on a plain Application: key and parameter checks,
 * how many events one upload run sends, keeping events when an upload fails, lifecycle events on
 * activity recreation and multipart file upload. Before each test, initSdk points the SDK at the
 * test server and empties its event table. record() queues events and polls the database, because
 * storing is not finished when uploadEvent returns. stored() counts events by key in the SDK's
 * database, and received() counts them in what the server got.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.manager.DfgaActivityLifecycleManager;
import com.wellevia.dfga.sdk.net.DfgaHttpEngine;
import com.wellevia.dfga.sdk.upload.UploadEventManager;
import com.wellevia.dfga.sdk.utils.APIErrorCode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ServerRun;
import stubs.server.StandInServer;

/**
 * The SDK's rules on a plain Application: NowApplication's start records events of its own while these tests count
 * what one upload run sends (and its crash SDK can end the JVM, see DfgaPlatformJobTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DfgaPlatformRulesTest extends ServerRun {
    private Application app;

    @Before
    public void initSdk() {
        app = RuntimeEnvironment.getApplication();
        DfgaPlatform.getInstance().initAppInfo(app, new DfgaConfig.Builder().setClientLogDomain(server.baseUrl()).build());
        // Clearing stored events keeps one test's leftovers out of another test's counts.
        DBManager.getInstance().clearAppEvent(app);
    }

    private static int upload(String key, String paramKey, String paramValue) {
        Map<String, String> params = new HashMap<>(Collections.singletonMap(paramKey, paramValue));
        return DfgaPlatform.getInstance().uploadEvent(key, params);
    }

    /** Records n events under key and waits until the SDK's database holds them. */
    private void record(String key, int n) throws InterruptedException {
        for (int i = 0; i < n; i++) assertEquals(APIErrorCode.API_OK, upload(key, "i", String.valueOf(i)));
        // Polls at most 100 times, 100 ms apart, so about 10 seconds, before the count is
        // asserted.
        for (int i = 0; i < 100 && stored(key) < n; i++) Thread.sleep(100);
        assertEquals(n, stored(key));
    }

    private long stored(String key) {
        List<AppEvent> events = DBManager.getInstance().getTopAppEventsByType(app, 1000L, "5");
        return events.stream().filter(e -> key.equals(e.getEventKey())).count();
    }

    private static long received(String key) {
        // Server-side events are matched on their $event field.
        return server.analyticsEvents().stream().filter(e -> key.equals(((Map<?, ?>) e).get("$event"))).count();
    }

    @Test
    public void eventKeysAndParamsAreCheckedBeforeAnEventIsQueued() {
        // Fifty-one copies of 'k', a length the SDK rejects as too long.
        String longKey = new String(new char[51]).replace('\0', 'k');
        // The same rules apply to event keys and parameter keys: a leading $ gives
        // INVALID_KEY_PREFIX, and so does an empty event key. A $ at the start of a value gives
        // INVALID_VALUE_PREFIX.
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, upload("$reserved", "a", "b"));
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, upload("", "a", "b"));
        assertEquals(APIErrorCode.KEY_IS_TOO_LONG, upload(longKey, "a", "b"));
        assertEquals(APIErrorCode.INVALID_KEY_PREFIX, upload("click", "$a", "b"));
        assertEquals(APIErrorCode.INVALID_VALUE_PREFIX, upload("click", "a", "$b"));
        assertEquals(APIErrorCode.KEY_IS_TOO_LONG, upload("click", longKey, "b"));
    }

    @Test
    public void anUploadRunSendsAtMostTenPiecesOfTenEvents() throws Exception {
        record("piece", 105);
        // The starting size is measured rather than assumed to be 105, since the table may hold
        // other events such as lifecycle ones.
        long before = DBManager.getInstance().getAppEventSize(app), sent = server.analyticsEvents().size();
        UploadEventManager.getInstance().uploadEvent(app);
        // Of the 105 recorded, one run sends 100 and deletes exactly those from the table.
        assertEquals(100, server.analyticsEvents().size() - sent);
        assertEquals(before - 100, DBManager.getInstance().getAppEventSize(app));
    }

    @Test
    public void eventsOfAFailedUploadAreKeptAndSentOnTheNextRun() throws Exception {
        record("retry", 3);
        // With the server down, the run fails and all 3 events must stay stored.
        server.stop();
        UploadEventManager.getInstance().uploadEvent(app);
        assertEquals(3, stored("retry"));
        server = StandInServer.start(18090);
        // The next run after the restart sends them, and they are deleted only once the server has
        // received all 3.
        UploadEventManager.getInstance().uploadEvent(app);
        assertEquals(0, stored("retry"));
        assertEquals(3, received("retry"));
    }

    @Test
    public void turningTheScreenLogsNoAppEndAndNoNewAppStart() throws Exception {
        // The SDK registers its own counter on the first Application it is given only; one counter, so one start.
        List<?> counters = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        // Registers a counter only when none is registered, so there is exactly one counter and so
        // one start.
        if (counters.stream().noneMatch(c -> c instanceof DfgaActivityLifecycleManager)) {
            app.registerActivityLifecycleCallbacks(new DfgaActivityLifecycleManager());
        }
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Waits up to about 10 seconds for the first $AppStart to be stored.
        for (int i = 0; i < 100 && stored("$AppStart") == 0; i++) Thread.sleep(100);
        long starts = stored("$AppStart");
        screen.recreate(); // as a rotation does: stopped and created again while its configuration changes
        // Recording and waiting for one more event lets the end and start counts be checked after
        // a later write has landed.
        record("turned", 1);
        assertEquals(0, stored("$AppEnd"));
        assertEquals(starts, stored("$AppStart"));
    }

    @Test
    public void aFileAddedToAFormGoesOutWithIt() throws Exception {
        File log = new File(app.getCacheDir(), "crash.log");
        Files.write(log.toPath(), "line one".getBytes(StandardCharsets.UTF_8));
        String answer = new DfgaHttpEngine(server.baseUrl() + "api/image/upload", DfgaHttpEngine.HttpMethod.POST)
                .addFormDataPart("type", "crash").addMultipartFile("userfile", log.getPath()).execute();
        // The answer's data.url must lead to a copy of the file holding exactly the bytes that
        // were written.
        try (InputStream stored = new URL(JSON.parseObject(answer).getJSONObject("data").getString("url")).openStream()) {
            assertEquals("line one", new String(stored.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
