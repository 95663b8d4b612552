/*
 * Runs the app's start on Robolectric's paused main looper. The launch helper binds the audio
 * service and builds the activity, and the agree helper walks the privacy dialog and the
 * permission prompt. The test then waits for the home feed and checks that at least one seeded
 * article title is on screen. Looper time moves only through idle. Answers from the network and
 * database arrive on other threads, so await mixes looper idling with short real sleeps. The
 * static helpers here are shared by the other app tests, and the launch helper also stores its
 * controller in LoginSteps.launched.
 */
package com.lordavik.global.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bratelor.verifylib.Verify;
import com.lordavik.global.app.module.homepage.ui.AllNowHomeFragment;
import com.lordavik.global.app.module.homepage.ui.SplashFragment;
import com.lordavik.global.app.module.video.NowAudioService;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Launch, privacy dialog, start-up permission, home feed. Prints what the screen then shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends AppRun {
    /**
     * Moves the main looper's clock on by ms and runs all that falls due; idle(0) runs only what
     * is due now.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Up to 100 rounds of 100 ms looper time and 50 ms real sleep, that is about 10 s of looper
     * time and 5 s of wall time, before the final check fails with what.
     */
    static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            // The real sleep gives worker threads time to post their results to the main looper.
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Starts the launcher activity; as on Android, its bindService gets the audio service's binder. */
    static ActivityController<NowHomeActivity> launch() {
        // An uncaught exception fails the test, where Umeng's crash handler would end the JVM.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { throw new AssertionError(e); });
        // Robolectric's bindService connects nothing by itself; registering the binder of a really
        // started service makes the activity's bind receive it.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NowAudioService.class),
                Robolectric.setupService(NowAudioService.class).onBind(null));
        // setup takes the activity through create, start and resume to visible before anything is
        // tapped.
        ActivityController<NowHomeActivity> c = LoginSteps.launched = Robolectric.buildActivity(NowHomeActivity.class).setup();
        idle(0);
        return c;
    }

    static void click(Fragment f, int id) {
        // performClick returns true only when a click listener handled it, so a view with no
        // listener fails here.
        assertTrue(f.requireView().findViewById(id).performClick());
        idle(0);
    }

    /** Agrees to the privacy dialog and the permission prompt, then allows in the system dialog (which pauses the activity). */
    static void agree(ActivityController<NowHomeActivity> c) {
        NowHomeActivity a = c.get();
        click(a.getSupportFragmentManager().findFragmentByTag("privacy"), R.id.tv_privacy_agree);
        click(a.getSupportFragmentManager().findFragmentByTag("request_permission"), R.id.btn_agree_open);
        // The exact permissions the prompt asked the system for, so just those are granted.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Pausing before the result and resuming after it follows the order Android uses when its
        // permission dialog covers the activity.
        c.pause();
        shadowOf(a.getApplication()).grantPermissions(asked);
        // A fresh int array is all PERMISSION_GRANTED, matching the grants above.
        a.onRequestPermissionsResult(0, asked, new int[asked.length]);
        c.resume();
        idle(0);
    }

    static Fragment shown(NowHomeActivity a) {
        // The navigation host's primary navigation fragment is its current destination.
        return a.getSupportFragmentManager().findFragmentById(R.id.nav_fragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The shown views of every window (activity, dialogs, popups), depth first. */
    static List<View> views() {
        List<View> out = new ArrayList<>();
        // Walks every root the window manager holds, so dialogs and popups count as shown.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) collect(WindowManagerGlobal.getInstance().getRootView(name), out);
        return out;
    }

    private static void collect(View v, List<View> out) {
        // A hidden or gone view drops its whole subtree, so a visible child of a hidden parent is
        // never listed.
        if (v.getVisibility() != View.VISIBLE) return;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    static List<String> texts() {
        List<String> out = new ArrayList<>();
        // Empty texts are left out.
        for (View v : views()) if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The stand-in server's data. */
    static JSONObject seed() throws Exception {
        // seed.json is read from the classpath root; if it is absent the stream is null and this
        // throws.
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A GET to the stand-in server, signed as the app signs it; gives the envelope's data. */
    static JSONObject get(StandInServer server, String path) throws Exception {
        URLConnection u = new URL(server.baseUrl() + path).openConnection();
        u.setRequestProperty("ax", Verify.verify(server.baseUrl() + path));
        try (InputStream in = u.getInputStream()) {
            // Expects data to be an object; ReadingSteps.data serves list answers.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    static int feedSize(NowHomeActivity a) {
        RecyclerView feed = a.findViewById(R.id.recyclerview_allNow_homepage);
        // Gives 0 before the list or its adapter exists, so it can be polled from the first
        // moment.
        return feed == null || feed.getAdapter() == null ? 0 : feed.getAdapter().getItemCount();
    }

    @Test
    public void launchAgreeAndSeeTheHomeFeed() throws Exception {
        ActivityController<NowHomeActivity> c = launch();
        NowHomeActivity a = c.get();
        // Right after launch the splash is the destination and the privacy dialog is already up.
        assertTrue(shown(a) instanceof SplashFragment);
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("privacy"));
        // Advances one second of looper time before agreeing.
        idle(1000);
        agree(c);
        // Once agreed and granted, the permission prompt fragment must be gone.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("request_permission"));
        await("home feed", () -> feedSize(a) > 0);
        assertTrue(shown(a) instanceof AllNowHomeFragment);

        List<String> screen = texts();
        for (String t : screen) System.out.println("SCREEN | " + t);
        JSONObject seed = seed();
        // Seed articles are value arrays whose positions articleFields names; if the fields are id
        // then title, index 1 picks each title.
        int title = seed.getJSONArray("articleFields").indexOf("title");
        // Passes when any one seeded title appears among the screen texts; the message prints the
        // whole screen.
        assertTrue(screen.toString(), seed.getJSONArray("articles").stream().anyMatch(o -> screen.contains(((JSONArray) o).getString(title))));
    }

    @Test
    public void disagreeAndConfirmClosesTheApp() {
        NowHomeActivity a = launch().get();
        click(a.getSupportFragmentManager().findFragmentByTag("privacy"), R.id.tv_privacy_disagree);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(a.isFinishing());
    }
}
