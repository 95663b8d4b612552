/*
 * Fetches a logging configuration from a server, and until one arrives it falls back to values
 * built from stored preferences. Subclasses supply the URL, the fallback interval and piece size,
 * and what to save after a success. getConfigFromNet looks up the task and sends the request, and
 * handleResult parses the reply as ConfigResult and keeps the Config on success. Every path
 * through handleResult ends in finishUpdate, which records the outcome and calls the listener;
 * ConfigManager reads that outcome through isFinish and getUpdateResult.
 */
package com.wellevia.dfga.sdk.config;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Config;
import com.wellevia.dfga.sdk.bean.ConfigResult;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.manager.TaskInfoManager;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.net.NetService;
import com.wellevia.dfga.sdk.utils.Logger;

public abstract class BaseConfig {
    private static final int OK = 0;
    private static final int FAIL = 1;
    private static final int NOT_FOUND = 2;

    private static final int START_UPDATE = 10;
    private static final int UPDATEING = 11;
    private static final int END_UPDATE = 12;
    /**
     * Set to UPDATEING whenever the base class sends a request and to END_UPDATE in finishUpdate;
     * isFinish reports only the latter.
     */
    private int mState = START_UPDATE;

    protected Context mContext;
    /**
     * Stays null until a successful reply. Once it is set, getConfig returns it and the base
     * getConfigFromNet sends no further request.
     */
    private Config mConfig = null;
    private boolean mUpdateResult;

    BaseConfig(Context context) {
        mContext = context;
    }

    abstract String getBaseUrl();

    abstract void updateConfig(Config config);

    abstract int getInterval(Context context);

    abstract int getPiece(Context context);

    public Config getConfig(Context context) {
        if (mConfig == null) {
            return getConfigFromDisk(context, PreferencesTools.getTaskid(context));
        } else {
            return mConfig;
        }
    }

    public Config getConfig(Context context, int taskId) {
        if (mConfig == null) {
            return getConfigFromDisk(context, taskId);
        } else {
            return mConfig;
        }
    }

    public interface OnConfigFinish {
        void onFinish(boolean result);
    }

    /**
     * Builds a new Config on each call from the task id, the stored app id as a string, and the
     * subclass's interval and piece size. It never touches mConfig.
     */
    public Config getConfigFromDisk(Context context, int taskId) {
        Config config = new Config();
        config.setTid(taskId);
        config.setAid(String.valueOf(PreferencesTools.getAppId(context, taskId)));
        config.setInterval(getInterval(context));
        config.setPieceSize(getPiece(context));
        return config;
    }

    /**
     * Nothing is sent, and the listener is not called, when the task is unknown or a config is
     * already held.
     */
    public void getConfigFromNet(Context context, int taskId, final OnConfigFinish onConfigFinish) {
        TaskInfo info = TaskInfoManager.getInstance().getTaskInfo(context, taskId);
        if (info != null) {
            // 仅在尚未获取到配置时请求网络
            if (mConfig == null) {
                mState = UPDATEING;
                NetService.getConfig(context, getBaseUrl(), info.getAid(), info.getTid(),
                        new ConfigCallback() {
                            @Override
                            public void onResult(String result) {
                                handleResult(result, onConfigFinish);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                finishUpdate(onConfigFinish, false);
                            }
                        });
            }
        }
    }

    protected void handleResult(String result, final OnConfigFinish onConfigFinish) {
        ConfigResult configResult = JsonHelper.parseJson(result, ConfigResult.class);
        Logger.e("result: %s configResult:%s", result, configResult);
        if (configResult == null) {
            Logger.e("get config from server failed.");
            finishUpdate(onConfigFinish, false);
            return;
        }
        boolean status = false;
        int retCode = configResult.getResult();
        // Only OK with non-null data keeps the config. NOT_FOUND, FAIL and any other code leave
        // status false, so the listener receives false.
        if (retCode == NOT_FOUND) {
            Logger.e("get config failed:" + configResult.getMessage());
        } else if (retCode == FAIL) {
            Logger.e("get config failed:" + configResult.getMessage());
        } else if (retCode == OK) {
            Config config = configResult.getData();
            if (config == null) {
                finishUpdate(onConfigFinish, false);
                return;
            }
            Logger.e("get config success:" + config.toString());
            // Stored before finishUpdate so that a listener calling getConfig already sees the
            // server values.
            mConfig = config;
            updateConfig(config);
            finishUpdate(onConfigFinish, true);
            return;
        }
        if (retCode == OK && configResult.getData() != null) {
            status = true;
        }
        finishUpdate(onConfigFinish, status);
    }

    boolean isFinish() {
        return mState == END_UPDATE;
    }

    boolean getUpdateResult() {
        return mUpdateResult;
    }

    /**
     * State and result are stored before the listener runs, so a listener that checks this object,
     * as ConfigManager's do, sees it finished.
     */
    protected void finishUpdate(OnConfigFinish onConfigFinish, boolean result) {
        mState = END_UPDATE;
        mUpdateResult = result;
        onConfigFinish.onFinish(result);
    }
}
