/*
 * Counts started activities to tell when the app enters and leaves the foreground, and emits
 * analytics events at those points. The counter rises in onActivityStarted and falls in
 * onActivityStopped. A move from 0 to 1 refreshes the session, fires an install event once and
 * then a start event. A fall to 0 or below fires an end event with the session duration and saves
 * the session time. The isChangingConfiguration flag is set on stop and cleared on the next start,
 * so a rotation does not produce a spurious end and start pair.
 */
package com.wellevia.dfga.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.utils.AppEventKey;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class DfgaActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Not synchronized; the framework delivers these callbacks on the main thread.
     */
    int startActivityCount = 0;

    private boolean isChangingConfiguration = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Only the change from 0 to 1 marks entry to the foreground, unless it follows a
        // configuration change. Session, install and start events fire only then.
        if (++startActivityCount == 1 && !isChangingConfiguration) {
            //说明是从后台回来的
            SessionManager.getInstance().updateResumeFromBackground();
            //校验session
            SessionManager.getInstance().getSession();

            // The install event and the first-time flag depend on the installed state kept by
            // PropertiesManager.
            if (!PropertiesManager.getInstance().isInstalled()) {
                //app触发一次
                EventManager.getInstance().createAppClientLogEvent(AppEventKey.APP_INSTALL, new HashMap<String, Object>(), 1);
                //首次启动app
                SessionManager.getInstance().setFirstTime(true);
            } else {
                SessionManager.getInstance().setFirstTime(false);
            }

            //记录启动时间
            SessionManager.getInstance().setAppStartTime();
            Map<String, Object> map = new HashMap<>();
            // Start and end events carry the number of events still stored in the database.
            map.put(AppEventKey.EVENT_NO_DATA_UPLOADED, DBManager.getInstance().getAppEventSize(activity.getApplicationContext()));
            EventManager.getInstance().createAppClientLogEvent(AppEventKey.APP_START, map, 1);
        }
        // Cleared on every start, so the flag only suppresses the start that directly follows the
        // stop that set it.
        isChangingConfiguration = false;

        //页面浏览
        Map<String, Object> map = new HashMap<>();
        // Screen-view events fire on every start, including returns from other activities and
        // restarts after configuration changes.
        map.put(AppEventKey.TITLE, String.valueOf(activity.getTitle()));
        map.put(AppEventKey.SCREEN_NAME, activity.getClass().getCanonicalName());
        EventManager.getInstance().createAppClientLogEvent(AppEventKey.APP_VIEW_SCREEN, map, 2);
        Logger.e("DfgaActivityLifecycleManager onActivityStarted() activity:" + activity + ", startActivityCount:" + startActivityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Example: rotating the only visible activity stops it with the flag true, so the count
        // goes from 1 to 0 and no end event fires. The recreated activity then starts with the
        // count going from 0 to 1 and the flag still true, so no start event fires and the flag is
        // reset.
        isChangingConfiguration = activity.isChangingConfigurations();
        if (--startActivityCount <= 0 && !isChangingConfiguration) {
            Map<String, Object> map = new HashMap<>();
            map.put(AppEventKey.EVENT_DURATION, SessionManager.getInstance().getAppDuration());
            map.put(AppEventKey.EVENT_NO_DATA_UPLOADED, DBManager.getInstance().getAppEventSize(activity.getApplicationContext()));
            EventManager.getInstance().createAppClientLogEvent(AppEventKey.APP_END, map, 1);

            //记录退出时间
            SessionManager.getInstance().saveSessionTime();
        }
        Logger.e("DfgaActivityLifecycleManager onActivityStopped() activity:" + activity + ", startActivityCount:" + startActivityCount);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
