/*
 * Robolectric calls this hook as it sets up each test's application state, and it resets three
 * process-wide things in turn: it stops Koin, clears the database singleton field by reflection,
 * and points the JVM's proxy properties at loopback.
 */
package com.lordavik.global.app;

import com.lordavik.global.app.module.support.db.AllNowDatabase;

import java.lang.reflect.Field;

import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would: no Koin and no database singleton left from the test before (dropped,
 * not closed, since threads of that test may still open it), and the
 * JVM's outside http(s) traffic (Umeng, Bugly, push reports) goes to a closed loopback port.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ContextFunctionsKt.stopKoin();
        try {
            // The field is static, so set(null, null) clears it for every caller; if the field is
            // renamed, the lookup throws and the test fails with an AssertionError instead of
            // starting with a stale database.
            Field database = AllNowDatabase.class.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Both schemes need their own properties, because http.proxyHost does not cover https
        // connections.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "1");
        }
    }
}
