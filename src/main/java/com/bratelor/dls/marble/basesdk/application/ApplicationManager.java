/*
 * Static holder for the process-wide Application and a Context, set through the register methods
 * and read back by the getters. BaseObserver reads getContext() to check connectivity, so
 * registration must happen before any request subscribes.
 */
package com.bratelor.dls.marble.basesdk.application;

import android.app.Application;
import android.content.Context;

public class ApplicationManager {
    private static Application mApplication;
    private static Context mContext;
    //注册ContextWrapper
    public static void registerApplication(Application application)
    {
        ApplicationManager.mApplication =application;
    }
    public static Application getApplication() {
        return ApplicationManager.mApplication;
    }

    public static void registerApplicationContext(Context context)
    {
        ApplicationManager.mContext =context;
    }
    public static Context getContext() {
        return ApplicationManager.mContext;
    }
}
