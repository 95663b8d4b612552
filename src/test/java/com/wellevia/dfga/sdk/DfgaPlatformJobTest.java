/*
 * Runs the analytics path end to end once. ANLS.init and startUp bring up DfgaPlatform, an event
 * from uploadEvent is stored in DBManager's database, and ANLS's page and click events follow. The
 * test then waits until the local collection server has received all three and the database is
 * empty. Last, it matches the click's logID against a row in ANLS's AnalysisDatabase and checks
 * that the device row, the device info and the time-delta preference were written.
 */
package com.wellevia.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.brimemex.dls.marble.common.analysis.ANLS;
import com.brimemex.dls.marble.common.analysis.db.AnalysisBean;
import com.brimemex.dls.marble.common.analysis.db.AnalysisDatabase;
import com.lordavik.global.app.module.Constant;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.utils.APIErrorCode;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.ServerRun;

/**
 * ANLS.init, as NowApplication calls it, brings up DfgaPlatform against the stand-in collection server.
 * A plain Application takes NowApplication's steps: in NowApplication's start Umeng's crash SDK throws on its own
 * thread, and the uncaught-exception chain ends the JVM. The SDK starts once per process, and Robolectric shares one
 * sandbox among the test classes of one config: instrumenting a package that nothing loads gives this class its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.wellevia.dfga.sdk.unittest")
public class DfgaPlatformJobTest extends ServerRun {

    /**
     * Up to 100 rounds, each advancing the main looper by 500 ms and sleeping 100 ms of real time,
     * so looper timers and background threads both progress: about 10 s real time at most, then
     * the final assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The properties of the first event the collection server received under this name (and page). */
    private static Map<?, ?> received(String event, String pageName) {
        // Each entry is a map with "$event" and "$properties". A null pageName matches events with
        // no pageName, and the first match wins; null means none arrived yet.
        for (Object o : server.analyticsEvents()) {
            Map<?, ?> properties = (Map<?, ?>) ((Map<?, ?>) o).get("$properties");
            if (event.equals(((Map<?, ?>) o).get("$event")) && Objects.equals(pageName, properties.get("pageName"))) return properties;
        }
        return null;
    }

    @Test
    public void eventsAreStoredUploadedAndDeletedAndAnlsEventsReachThePlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationManager.registerApplication(app);
        ApplicationManager.registerApplicationContext(app);
        ANLS.init("allNow", Constant.Params.CHANNEL, true);
        ANLS.startUp();
        DfgaPlatform.getInstance().setChannelName(Constant.Params.CHANNEL);
        DBManager db = DBManager.getInstance();
        // Reads at most 1000 stored rows of type "5" and looks for jobEvent among them.
        BooleanSupplier stored = () -> db.getTopAppEventsByType(app, 1000L, "5").stream().anyMatch(e -> "jobEvent".equals(e.getEventKey()));
        assertEquals(APIErrorCode.API_OK, DfgaPlatform.getInstance().uploadEvent("jobEvent", Collections.singletonMap("k", "v")));
        // API_OK comes back at once, but the write is asynchronous, so this polls for up to 10 s.
        for (int i = 0; i < 100 && !stored.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(stored.getAsBoolean());

        ActivityController<ComponentActivity> page = Robolectric.buildActivity(ComponentActivity.class).setup();
        ANLS.pageShow(page.get(), "jobPage", "from", "test");
        ANLS.clickClick(page.get(), "jobMod", "jobItem", "pos", "1");
        page.pause();

        // An empty event table is also required, so the upload has finished deleting the rows it
        // sent.
        await(() -> received("jobEvent", null) != null && received("click", "jobPage") != null
                && received("pageShow", "jobPage") != null && db.getAppEventSize(app) == 0);
        assertEquals("v", received("jobEvent", null).get("k"));
        Map<?, ?> click = received("click", "jobPage");
        // "from" was passed to pageShow, not to the click, so the click's properties also carry
        // the params of the page it happened on.
        assertEquals(Arrays.asList("jobItem", "1", "test"), Arrays.asList(click.get("modItemName"), click.get("pos"), click.get("from")));
        // The page before jobPage is recorded under the name "startUp".
        assertEquals("startUp", received("pageShow", "jobPage").get("prePageName"));
        // getAll runs on a single-thread executor rather than the test thread, and get() waits for
        // its rows.
        AnalysisBean[] rows = Executors.newSingleThreadExecutor()
                .submit(() -> AnalysisDatabase.Companion.getInstance().analysisDao().getAll()).get();
        // The logID sent to the server is the row id as a string, and that row's stored value
        // contains "jobItem".
        assertTrue(Arrays.stream(rows).anyMatch(r -> String.valueOf(r.getId()).equals(click.get("logID")) && r.getValue().contains("\"jobItem\"")));

        assertNotNull(db.getFirstDevice(app));
        assertEquals(Build.VERSION.RELEASE, DfgaPlatform.getInstance().getDeviceInfo().get("$os_version"));
        assertTrue(app.getSharedPreferences("PreferencesTools", 0).contains(PreferencesTools.DFGA_CORE_DELTA_TIME));
    }
}
