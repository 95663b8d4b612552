/*
 * Registers the context and application with ApplicationManager, then listens to activity
 * lifecycle callbacks. Created and resumed activities become the current one in MyActivityManager,
 * and destroyed ones are removed. A started counter posts AppAppear on the EventBus when it goes
 * from zero to one, and AppDisappear when it returns to zero.
 */
package com.bratelor.dls.marble.basemanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.bratelor.dls.marble.basesdk.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 跟踪 Activity 生命周期：维护 MyActivityManager 的当前 Activity，并在应用进入前台/后台时发出 AppEvent
 */
public class BaseManagerApplication implements BaseApplication, Application.ActivityLifecycleCallbacks {
    /**
     * Activities between onStart and onStop, e.g. A starts (1, appear), B starts (2), A stops (1),
     * B stops (0, disappear).
     */
    private int startedCount;

    @Override
    public void onCreate(Context applicationContext) {
        ApplicationManager.registerApplicationContext(applicationContext);
    }

    @Override
    public void onApplicationCreated(Application app) {
        ApplicationManager.registerApplication(app);
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            EventBus.getDefault().post(new AppEvent.AppAppear());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero if a stop arrives without a matching
        // start.
        if (startedCount > 0 && --startedCount == 0) {
            EventBus.getDefault().post(new AppEvent.AppDisappear());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MyActivityManager.getInstance().removeActivity(activity);
    }
}
