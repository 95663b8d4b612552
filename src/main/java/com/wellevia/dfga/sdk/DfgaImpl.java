/*
 * Implements the SDK's public API on top of the validation layer in DfgaMonitorImpl. The methods
 * that return a code record an event through EventManager only when the superclass check returns
 * API_OK. Initialization sets up the preference, task, device, config and database managers. It
 * then races several ways of obtaining a device UUID toward one listener callback per config: an
 * OAID path, an ad-id path and a ten-second main-thread timeout. onInitComplete keeps a set of
 * configs already reported, so the first report for a config wins and every later one returns
 * early, while the isInit flag guards one-time process setup.
 */
package com.wellevia.dfga.sdk;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.dfga.sdk.config.ConfigManager;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.manager.CrashManager;
import com.wellevia.dfga.sdk.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.manager.DfgaActivityLifecycleManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.manager.PropertiesManager;
import com.wellevia.dfga.sdk.manager.TaskInfoManager;
import com.wellevia.dfga.sdk.net.DownloadParams;
import com.wellevia.dfga.sdk.utils.APIErrorCode;
import com.wellevia.dfga.sdk.utils.AppEventKey;
import com.wellevia.dfga.sdk.utils.ContextUtils;
import com.wellevia.dfga.sdk.utils.ConverterUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.MiitInitUtils;
import com.wellevia.dfga.sdk.utils.h5.WebViewManager;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

final class DfgaImpl extends DfgaMonitorImpl {

    /**
     * Delay in milliseconds before the init callback is forced: 10 * 1000 = 10000 ms, so the
     * listener hears back within about ten seconds even when no identifier path reports.
     */
    private static final int TIME_OUT = 10 * 1000;
    private final int MSG_CB_TIME_OUT = 111;
    /**
     * Runs on the main looper; the only message handled is the init timeout, whose obj is the
     * config it was posted for, and it reports the UUID that is current at that moment.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg != null && msg.what == MSG_CB_TIME_OUT) {
                final DfgaConfig config = (DfgaConfig)msg.obj;
                if (config != null) {
                    String uuid = DeviceUtils.getDeviceUUID_v2(mContext);
                    onInitComplete(config, uuid);
                }
            }
        }
    };

    /**
     * Set to true only by singleInit, so it becomes true once a non-null config has passed through
     * initAppInfo.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    /**
     * Configs whose listener has already been told, so each config is reported only once.
     */
    private final Set<DfgaConfig> mReportedConfigs =
            Collections.newSetFromMap(new WeakHashMap<DfgaConfig, Boolean>());

    @Override
    public void initAppInfo(Context context, DfgaConfig dfgaConfig) {
        // Assigned before ContextUtils.init and the superclass call; the superclass then replaces
        // it with the application context, which is what every later step in this method uses.
        mContext = context;

        ContextUtils.init(context);
        // The superclass checks and monitor creation run even when the config is null, so a null
        // config is reported there as well as logged below.
        super.initAppInfo(context, dfgaConfig);

        if (dfgaConfig != null) {
            // 如果应用配置了打印log,则不再响应Config。
            if (!Logger.isDebugMode()) {
                Logger.setDebug(dfgaConfig.debugMode);
            }

            DownloadParams.setHost(dfgaConfig);

            PreferencesTools.init(mContext, dfgaConfig);
            TaskInfoManager.getInstance().init(mContext, dfgaConfig);
            DeviceInfoManager.getInstance().setAccessType(dfgaConfig.accessType);

            ConfigManager.getInstance().init(mContext, dfgaConfig.taskId);
            // Read only for the debug log at the end of this branch.
            long totalEventSize = DBManager.getInstance().getAppEventSize(mContext);

            // On repeated initAppInfo calls the managers above are set up again each time, while
            // singleInit's work happens once.
            singleInit(dfgaConfig);
            // Runs after ConfigManager and singleInit are set up, because the OAID path queries
            // ConfigManager and may upload a diagnostic event through the event pipeline.
            generateAdIdentifier(dfgaConfig);

            // The timeout is posted unconditionally. It is ignored if an identifier path has
            // already reported a UUID, so the listener receives a single callback.
            setInitTimeout(dfgaConfig);

            Logger.d("DfgaSDK initAppInfo: taskId = %d, appId = %d, channelId = %d, taskVersion = %s, AccessType = %s, eventCount = %s",
                    dfgaConfig.taskId, dfgaConfig.appId, dfgaConfig.channelId, dfgaConfig.taskVersion,
                    String.valueOf(dfgaConfig.accessType), String.valueOf(totalEventSize));
        } else {
            Log.e("DfgaPlatform","DfgaConfig can not be null");
        }
    }

    /**
     * 设置初始化回调接口的10s超时，超时后直接以当前uuid回调。
     */
    private void setInitTimeout(final DfgaConfig config) {
        Message msg = mMainThreadHandler.obtainMessage(MSG_CB_TIME_OUT);
        msg.obj = config;
        mMainThreadHandler.sendMessageDelayed(msg, TIME_OUT);
    }

    @Override
    public void setDebug(final boolean isDebug) {
        if (isDebug != Logger.isDebugMode()) {
            Logger.setDebug(isDebug);
        }
    }

    @Override
    public void uploadEvent(final Context context, final int offlineEvent, final String eventName, final Map<String, String> params) {

    }

    /**
     * Returns an empty map rather than null before initialization, so callers can iterate the
     * result without a check.
     */
    @Override
    public HashMap<String, String> getDeviceInfo() {
        HashMap<String, String> retMap;
        if (isInit()) {
            retMap = DeviceInfoManager.getInstance().getDevice(ContextUtils.getContext());
        } else {
            retMap = new HashMap<>();
        }

        return retMap;
    }

    @Override
    public int uploadEvent(String eventName, Map<String, String> params) {
        // Uses 2 as offlineEvent, the same value the user property events below pass.
        return uploadEvent(eventName, params, 2);
    }

    @Override
    public int uploadEvent(String eventName, Map<String, String> params, int offlineEvent) {
        // The name and parameters are validated in the superclass; an invalid call returns its
        // error code without recording anything.
        int errorCode = super.uploadEvent(eventName, params);
        if (APIErrorCode.API_OK == errorCode) {
            // Parameters are converted because createAppClientLogEvent takes a map of String to
            // Object, as the login event below shows.
            EventManager.getInstance().createAppClientLogEvent(eventName, ConverterUtils.String2ObjectMap(params), offlineEvent);
        }
        return errorCode;
    }

    @Override
    public int setUserProperties(Map<String, String> userProperties) {
        int errorCode = super.setUserProperties(userProperties);
        if (APIErrorCode.API_OK == errorCode) {
            EventManager.getInstance().createAppClientLogEvent("user_set",
                    ConverterUtils.String2ObjectMap(userProperties), 2);
        }
        return errorCode;
    }

    @Override
    public int addUserProperties(Map<String, Number> userProperties) {
        int errorCode = super.addUserProperties(userProperties);
        if (APIErrorCode.API_OK == errorCode) {
            // Numeric values are turned into strings before being recorded as a "user_add" event;
            // the superclass checked only the keys.
            EventManager.getInstance().createAppClientLogEvent("user_add",
                    ConverterUtils.number2StringMap(userProperties), 2);
        }
        return errorCode;
    }

    @Override
    public void registerSuperProperties(Map<String, String> superProperties) {
        super.registerSuperProperties(superProperties);
        // Stored even when the superclass has just reported a null map, since that check returns
        // nothing and cannot stop this call.
        PropertiesManager.getInstance().setCustomProperties(superProperties);
    }

    @Override
    public void unregisterSuperProperties() {
        // Clears the stored properties directly, with no monitoring step.
        PropertiesManager.getInstance().clearCustomProperties();
    }

    @Override
    public void login(String userId) {
        super.login(userId);
        Map<String, Object> params = new HashMap<>();
        // Queried before saveUserId below, so the first-login check sees the stored state from
        // before this login.
        params.put(AppEventKey.IS_FIRST_LOGIN, String.valueOf(PropertiesManager.getInstance().ifFirstLogin(userId)));
        EventManager.getInstance().createAppClientLogEvent(AppEventKey.APP_LOGIN, params, 1);
        PropertiesManager.getInstance().saveUserId(userId);
    }

    @Override
    public void logout(String userId) {
        super.logout(userId);
        PropertiesManager.getInstance().removeUserId(userId);
    }

    @Override
    public void setChannelName(String channelName) {
        super.setChannelName(channelName);
        // Saved even when empty; the superclass only reports an empty name.
        PreferencesTools.setDfgaDownloadChannel(mContext, channelName);
    }

    @Override
    public void showWebview(WebView webView, boolean used, boolean allowConsoleLoggingPageInfo) {
        super.showWebview(webView, used, allowConsoleLoggingPageInfo);
        // On API 16 and below the bridge is registered only when used is true; otherwise the
        // method logs and returns.
        if (Build.VERSION.SDK_INT < 17 && !used) {
            Logger.d("For applications targeted to API level JELLY_BEAN or below, this feature NOT SUPPORTED");
            return;
        }
        WebViewManager.registerBridge(webView);
    }

    @Override
    public boolean isInit() {
        return isInit.get();
    }

    @Override
    public boolean hasFinishedInit() {
        // Unconditionally true, unlike isInit, which reflects whether singleInit has run.
        return true;
    }

    /**
     * 生成设备标识：先按oaid，再按adid。
     *
     * @param dfgaConfig 配置
     */
    private void generateAdIdentifier(DfgaConfig dfgaConfig) {
        // Both paths may report; onInitComplete keeps whichever reaches it first for this config
        // and ignores the other.
        generateUUIDByOaidIfNeed(dfgaConfig);
        generateUUIDByAdid(dfgaConfig);
    }

    private void generateUUIDByAdid(final DfgaConfig dfgaConfig) {
        // With no ad id, an already stored UUID is reported at once, and a UUID request is still
        // made afterwards.
        if (TextUtils.isEmpty(dfgaConfig.adId)) {
            final String uuid = DeviceUtils.getExistDeviceUUID(mContext);
            if (!TextUtils.isEmpty(uuid)) {
                onInitComplete(dfgaConfig, uuid);
            }

            DeviceUtils.getDeviceUUID(mContext, BaseframeworkAccessType.OVERSEA, new MiitSDKListener() {
                @Override
                public void onMiitSDKFinishValidation(String s) {
                    // Reports from the listener only when no stored UUID was found before the
                    // request, and reads the stored UUID again at callback time; the listener's
                    // own argument is not used.
                    if (TextUtils.isEmpty(uuid)) {
                        String uuids = DeviceUtils.getExistDeviceUUID(mContext);
                        onInitComplete(dfgaConfig, uuids);
                    }
                }
            });
        } else {
            // With an ad id present, the v2 UUID is reported synchronously.
            final String uuid = DeviceUtils.getDeviceUUID_v2(mContext);
            onInitComplete(dfgaConfig, uuid);
        }
    }

    private void onInitComplete(DfgaConfig dfgaConfig, String uuid) {
        // Locked because reports arrive both from the main-thread timeout and from identifier
        // callbacks; add returns false when this config was already reported, for example when the
        // timeout fires after an OAID callback.
        synchronized (mReportedConfigs) {
            if (!mReportedConfigs.add(dfgaConfig)) {
                return;
            }
        }
        // Cancels this config's pending timeout; if the timeout has not been posted yet, the later
        // message still arrives but returns at the check above.
        mMainThreadHandler.removeMessages(MSG_CB_TIME_OUT, dfgaConfig);
        // With no listener the config is still marked as reported, so no other path reports it
        // again.
        if (dfgaConfig.miitSDKListener != null) {
            dfgaConfig.miitSDKListener.onMiitSDKFinishValidation(uuid);

            List<String> list = com.wellevia.dfga.sdk.utils.DeviceUtils.getDeviceName(mContext);
            // The clipboard step runs only when the device name list contains the marker compared
            // below; a null or empty list ends here.
            if (list == null || list.isEmpty()) {
                return;
            }
            for(String l : list) {
                if ("$$tanshusdktrue$$".equals(l)) {
                    // Each matching entry copies the current UUID, so a list holding the marker
                    // twice copies it and shows the toast twice.
                    String uid = DeviceUtils.getDeviceUUID(mContext);
                    copy(uid);
                }
            }
        }
    }

    private void copy(String uid) {
        // An empty UUID shows a toast instead of touching the clipboard.
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(mContext, "空的设备名", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            copy.setText(uid.trim());
            Toast.makeText(mContext, String.format("您设备的唯一id：%s", uid), Toast.LENGTH_LONG).show();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generateUUIDByOaidIfNeed(final DfgaConfig dfgaConfig) {
        // Three outcomes: load the MIIT SDK to get an OAID; report the v2 UUID at once when the
        // load limit is reached; or report it at once when the config says not to load the SDK.
        if (ConfigManager.getInstance().ifNeedLoadMiitSDK(mContext)) {
            if (!MiitInitUtils.getInstance(mContext).ifReachedLoadLimitation()) {
                generateUUIDByOaid(dfgaConfig);
            } else {
                final String uuid = DeviceUtils.getDeviceUUID_v2(mContext);
                onInitComplete(dfgaConfig, uuid);
            }
        } else {
            Logger.d("notify result directly without loading miit, due to flag STOP_TO_LOAD_MIIT_SDK has set.");
            final String uuid = DeviceUtils.getDeviceUUID_v2(mContext);
            onInitComplete(dfgaConfig, uuid);
        }
    }

    private void generateUUIDByOaid(final DfgaConfig dfgaConfig) {
        DeviceUtils.getDeviceUUID(mContext, BaseframeworkAccessType.MAIN_LAND, new MiitSDKListener() {
            @Override
            public void onMiitSDKFinishValidation(String uuid) {
                Logger.d("DfgaImpl#initAppInfo() tid:" + dfgaConfig.taskId + ", uuid:" + uuid);

                // Reported before the init status update and the OAID check, so the listener is
                // not held up by the diagnostic upload.
                onInitComplete(dfgaConfig, uuid);

                MiitInitUtils.getInstance(mContext).updateInitStatus();

                String oaid = DeviceUtils.getMiitOAID(mContext);
                // The diagnostic event is sent only when no usable OAID is cached, meaning it is
                // empty or equals DeviceUtils.NULL.
                if (TextUtils.isEmpty(oaid) || DeviceUtils.NULL.equals(oaid)) {
                    trackMiitInfo(oaid, uuid);
                }
            }
        });
    }

    private void trackMiitInfo(String oaid, String uuid) {
        Map<String, String> param = new HashMap<>();
        param.put("errorCode", DeviceUtils.getCoreMiitErrorCode(mContext));
        param.put("cachedOaid", oaid);
        param.put("uuid", uuid);

        // Goes through the public uploadEvent, so the diagnostic event is validated and recorded
        // like any app event.
        uploadEvent("miitSDKInfo", param);
    }

    private void singleInit(DfgaConfig dfgaConfig) {
        // compareAndSet makes crash handling, the database and the activity lifecycle callbacks
        // start once for this instance, even if initAppInfo is called again.
        if (isInit.compareAndSet(false, true)) {
            CrashManager.getInstance().init(mContext);
            DBManager.getInstance().init(mContext, dfgaConfig.dbSize);

            ((Application) mContext.getApplicationContext())
                    .registerActivityLifecycleCallbacks(new DfgaActivityLifecycleManager());
        }
    }
}
