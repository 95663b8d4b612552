/*
 * Keeps an in-memory session id, a random UUID that is renewed once more than an hour has passed
 * since the last recorded activity. It also holds the app start time and two flags that are
 * reported with the device properties. Access goes through a lazily created singleton. Session and
 * timing state is guarded by synchronized methods, while the flag getters and setters are not
 * synchronized. Nothing is persisted, so a new process starts with no session.
 */
package com.wellevia.dfga.sdk.manager;

import android.text.TextUtils;

import com.wellevia.dfga.sdk.utils.Logger;

import java.util.UUID;

public class SessionManager {

    /**
     * 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final int SESSION_TIMOUT = 60 * 60 * 1000;  //1小时
    private static volatile SessionManager mInstance = null;
    private String session;
    private long lastActiveTime;

    private long startedTime; // 记录初次进入app的时间
    private boolean isFirstTime;
    // 表示是否从后台恢复
    private boolean isResumeFromBackground = true;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (mInstance == null) {
            synchronized (SessionManager.class) {
                if (mInstance == null) {
                    mInstance = new SessionManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 每当一个网络请求或者数据上报的时候，用于测试是否超时，如果超时则重新生成session
     */
    public synchronized String getSession() {
        Logger.e("getSession() IN session:" + session);
        //第一次启动
        if (TextUtils.isEmpty(session)) {
            // Set to true only on the first getSession call in a process, when no session exists
            // yet; only setFirstTime clears it.
            isFirstTime = true;
            refreshSession();
        } else if (isSessionTimeout()) {
            // 超过1小时重置session
            refreshSession();
        }
        Logger.e("getSession() OUT session:" + session);
        return session;
    }


    /**
     * 判断距最后一次活跃是否超过1小时
     */
    private boolean isSessionTimeout() {
        // Strictly greater: with activity at time t, a call at t + 3,600,000 keeps the session and
        // one at t + 3,600,001 renews it. Only saveSessionTime and refreshSession move
        // lastActiveTime forward.
        return (System.currentTimeMillis() - lastActiveTime) > SESSION_TIMOUT;
    }

    /**
     * 最后一次活跃时间
     */
    public long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * Marks activity, pushing the one-hour timeout forward from now.
     */
    public synchronized void saveSessionTime() {
        lastActiveTime = System.currentTimeMillis();
    }


    /**
     * 生成sesssion
     */
    private void refreshSession() {
        session = UUID.randomUUID().toString();
        // A new session counts as activity, so its hour starts at creation.
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * 记录首次进入应用的初始时间
     */
    public synchronized void setAppStartTime() {
        startedTime = System.currentTimeMillis();
    }

    public synchronized float getAppDuration() {
        // The millisecond difference is divided as a long before conversion, so 2,999 ms gives
        // 2.0. The result is 0 if setAppStartTime was never called.
        return startedTime > 0 ? Float.valueOf((System.currentTimeMillis() - startedTime) / 1000) : 0;
    }

    public boolean isResumeFromBackground() {
        return isResumeFromBackground;
    }

    public void updateResumeFromBackground() {
        // True once a session exists; before the first getSession it is false.
        this.isResumeFromBackground = !TextUtils.isEmpty(session);
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }
}
