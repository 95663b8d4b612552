package com.lordavik.global.app;

import com.lordavik.global.app.module.support.db.AllNowDatabase;

import org.koin.core.context.ContextFunctionsKt;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would: no Koin and no open database left from the test before, and the
 * JVM's outside http(s) traffic (Umeng, Bugly, push reports) goes to a closed loopback port.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ContextFunctionsKt.stopKoin();
        AllNowDatabase.Companion.destroyInstance();
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "1");
        }
    }
}
