/*
 * Singleton list of weak references in order of last creation or resume. The current activity is
 * the last one still reachable, and the list never keeps an activity alive.
 */
package com.bratelor.dls.marble.basemanager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 Activity，最近创建或回到前台的为当前 Activity
 */
public class MyActivityManager {
    private static final MyActivityManager instance = new MyActivityManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public synchronized Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) return activity;
        }
        return null;
    }

    synchronized void setCurrentActivity(Activity activity) {
        // Removing first moves an existing entry to the end instead of duplicating it, and also
        // drops cleared references.
        removeActivity(activity);
        activities.add(new WeakReference<>(activity));
    }

    synchronized void removeActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) activities.remove(i);
        }
    }
}
