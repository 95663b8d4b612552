/*
 * Validation and self-monitoring layer for the SDK's public API: each override checks its
 * arguments and, where one is wrong, uploads an error event through a lazily created monitor,
 * leaving the real work to the subclass, which calls these methods first. The monitor is created
 * only in initAppInfo, so registerSuperProperties, login and setChannelName do nothing until that
 * has run. The three check methods return codes from KeyAndParamsChecker that the subclass uses to
 * decide whether to record an event.
 */
package com.wellevia.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.monitor.DfgaMonitorMethodImpl;
import com.wellevia.dfga.sdk.monitor.IDfgaMonitorInterface;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.KeyAndParamsChecker;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class DfgaMonitorImpl implements IDfgaAction {
    protected Context mContext;
    /**
     * Volatile so that the double-checked creation in initMonitor publishes a fully built monitor
     * to other threads.
     */
    private volatile IDfgaMonitorInterface mDfgaMonitorInterface;

    private void initMonitor() {
        if (mDfgaMonitorInterface == null) {
            synchronized (this) {
                if (mDfgaMonitorInterface == null) {
                    mDfgaMonitorInterface = new DfgaMonitorMethodImpl(mContext);
                }
            }
        }
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // Stores the application context, replacing whatever the subclass assigned before calling
        // here.
        mContext = context.getApplicationContext();

        initMonitor();

        // LinkedHashMap keeps the parameters in insertion order, with "method" first.
        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        eventParams.put("method", "initAppInfo");

        // Without a config, the task id falls back to the one saved in preferences, so the error
        // event still carries a task id.
        if (dfgaConfig == null) {
            int taskId = PreferencesTools.getTaskid(mContext);
            eventParams.put("taskId", String.valueOf(taskId));
            uploadDfgaErrorEvent(taskId, 1000, "dfgaConfig is null!!!", eventParams);

        } else {
            eventParams.put("taskId", String.valueOf(dfgaConfig.taskId));
            eventParams.put("appId", String.valueOf(dfgaConfig.appId));
            eventParams.put("channel", String.valueOf(dfgaConfig.channelId));
            eventParams.put("taskVersion", dfgaConfig.taskVersion);
            eventParams.put("accessType", dfgaConfig.accessType.name());

            // The appId check below runs whatever this task id check finds.
            mDfgaMonitorInterface.validateTaskId(dfgaConfig.taskId, 1000, eventParams);

            if (dfgaConfig.appId == 0) {
                uploadDfgaErrorEvent(dfgaConfig.taskId, 1000, "appId is 0!!!", eventParams);
            }
        }
        // Called in both branches, after any error report for this call.
        mDfgaMonitorInterface.addEvent(eventParams);
    }

    @Override
    public int setUserProperties(Map<String, String> userProperties) {
        return KeyAndParamsChecker.checkEventKeyAndParams("user_set", userProperties);
    }

    @Override
    public int addUserProperties(Map<String, Number> userProperties) {
        // Only the keys are checked, since the values are numbers rather than strings.
        return KeyAndParamsChecker.checkEventKeyAndParamKey("user_add", userProperties.keySet());
    }

    @Override
    public int uploadEvent(String key, Map<String, String> customParam) {
        return KeyAndParamsChecker.checkEventKeyAndParams(key, customParam);
    }

    @Override
    public void registerSuperProperties(Map<String, String> superProperties) {
        if (mDfgaMonitorInterface == null) {
            return;
        }

        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        eventParams.put("method", "registerSuperProperties");

        // The call is recorded before the context and null checks, so it is logged even when a
        // check fails.
        mDfgaMonitorInterface.addEvent(eventParams);
        mDfgaMonitorInterface.validateContext(mContext, Constant.APP_TASK, 1016, eventParams);

        if (superProperties == null) {
            uploadDfgaErrorEvent(Constant.APP_TASK, 1001, "superProperties is null!!!", eventParams);
        }
    }

    @Override
    public void login(String userId) {
        if (mDfgaMonitorInterface == null) {
            return;
        }

        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        eventParams.put("method", "login");

        mDfgaMonitorInterface.addEvent(eventParams);
        mDfgaMonitorInterface.validateContext(mContext, Constant.APP_TASK, 1016, eventParams);

        if (TextUtils.isEmpty(userId)) {
            uploadDfgaErrorEvent(Constant.APP_TASK, 1001, "userId is null!!!", eventParams);
        }
    }

    @Override
    public void logout(String userId) {

    }

    @Override
    public void showWebview(WebView webView, boolean used, boolean allowConsoleLoggingPageInfo) {

    }

    @Override
    public void setChannelName(String channelName) {
        if (mDfgaMonitorInterface == null) {
            return;
        }

        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        eventParams.put("method", "setChannelName");

        mDfgaMonitorInterface.addEvent(eventParams);
        mDfgaMonitorInterface.validateContext(mContext, Constant.APP_TASK, 1016, eventParams);

        if (TextUtils.isEmpty(channelName)) {
            uploadDfgaErrorEvent(Constant.APP_TASK, 1001, "channelName is null!!!", eventParams);
        }
    }

    private void uploadDfgaErrorEvent(int taskId, int errorCode, String errorMsg,
                                      Map<String, String> eventParams) {
        // Callers reach this only after the monitor exists: initAppInfo creates it first, and the
        // other callers return when it is null.
        mDfgaMonitorInterface.uploadDfgaErrorEvent(String.valueOf(taskId), errorCode, errorMsg, eventParams);
    }

}
