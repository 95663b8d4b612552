/*
 * Checks through EventBus that BaseManagerApplication reports the app appearing when the first
 * activity starts and disappearing when the last one stops. It also checks that MyActivityManager
 * tracks the current activity.
 */
package com.bratelor.dls.marble.basemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseManagerApplicationTest {
    /**
     * The subscriber methods below append to this list in order. Default EventBus delivery runs on
     * the posting thread, so the list is filled before each assert.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onAppear(AppEvent.AppAppear e) { events.add("appear"); }

    @Subscribe
    public void onDisappear(AppEvent.AppDisappear e) { events.add("disappear"); }

    /**
     * The default bus outlives this test, so this instance is unregistered after each test.
     */
    @After
    public void unregister() { EventBus.getDefault().unregister(this); }

    @Test
    public void appearsWithTheFirstStartedPageAndDisappearsWithTheLastStopped() {
        Application app = RuntimeEnvironment.getApplication();
        BaseManagerApplication manager = new BaseManagerApplication();
        manager.onCreate(app);
        manager.onApplicationCreated(app);
        // Registered after the manager is set up and before any activity starts, so the first
        // appear is captured.
        EventBus.getDefault().register(this);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Starting the first activity gives 1 started (appear), the second gives 2, and stopping
        // the first gives 1, so no disappear yet.
        first.pause().stop();
        assertEquals(Arrays.asList("appear"), events);
        assertSame(second.get(), MyActivityManager.getInstance().getCurrentActivity());

        // Stopping the second activity drops the count to 0, which adds disappear.
        second.pause().stop();
        assertEquals(Arrays.asList("appear", "disappear"), events);
        second.destroy();
        // Once the second activity is destroyed, the still-existing first one becomes current even
        // though it is stopped.
        assertSame(first.get(), MyActivityManager.getInstance().getCurrentActivity());
        // Starting it again takes the count from 0 to 1, so a second appear follows.
        first.start();
        assertEquals(Arrays.asList("appear", "disappear", "appear"), events);
    }
}
