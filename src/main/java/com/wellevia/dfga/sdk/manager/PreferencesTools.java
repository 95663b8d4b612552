/*
 * Reads and writes the SDK's persisted settings in one private SharedPreferences file named after
 * TAG: task info keyed per task id, advertising and device ids, upload intervals and batch sizes,
 * a cached server host list, platform ids and the server-to-local clock offset. init copies a
 * DfgaConfig into these entries and passes the ad ids on to the framework DeviceUtils. Getters
 * return a fixed default when a key is absent, so callers can read before anything is written.
 * Most writers use commit, which writes synchronously, while putTaskInfo and setAppScanList use
 * apply.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.ServerIp;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.ReflectUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.framework.base.device.DeviceUtils;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储项
 */
public class PreferencesTools {
    private static final String TAG = "PreferencesTools";
    /**
     * Key for the most recently stored task id; the per-task fields use keys built by
     * generateAppId, generateChannelId and generateVersion.
     */
    private static final String PREFERENCE_TASK_ID = "preference_task_id";

    private static final String PREFERENCE_ADMONITOR_ID = "preference_ad_monitor_id";
    private static final String PREFERENCE_AD_ID = "preference_ad_id";
    private static final String PREFERENCE_AF_ID = "preference_af_id";

    private static final String PREFERENCE_CPU_INFO = "preference_cpu_info";
    private static final String PREFERENCE_GPU_INFO = "preference_gpu_info";


    private static final String PREFERENCE_SCAN_APP_LIST = "preference_scan_app_list";
    private static final String PREFERENCE_SCAN_APP_LIST_INTERVAL = "preference_scan_app_list_interval";


    private static final String PREFERENCE_CLIENT_LOG_INTERVAL_TIME = "preference_interval_time";
    private static final String PREFERENCE_CLIENT_LOG_PIECE = "preference_piece";
    private static final String PREFERENCE_MONITOR_LOG_INTERVAL_TIME = "preference_monitor_interval_time";
    private static final String PREFERENCE_MONITOR_LOG_PIECE = "preference_monitor_piece";

    private static final String PREFERENCE_SERVER_IP_LIST = "preference_server_ip_list";

    //logx 平台获取的 字段
    private static final String DFGA_ONE_TASK_ID = "dfga_one_app_id";
    private static final String DFGA_CORE_PLATFORM = "dfga_one_platform";
    private static final String DFGA_CORE_MEDIA_ID = "dfga_one_media_id";
    public static final String DFGA_CORE_DELTA_TIME = "dfga_one_delta_time";
    public static final String DFGA_CORE_CID = "dfga_one_cid";
    public static final String DFGA_CORE_EID = "dfga_one_eid";
    private static final String DFGA_CORE_APP_PROJECT_NAME = "dfga_one_app_project";
    private static final String DFGA_CORE_APP_DOWNLOAD_CHANNEL = "dfga_one_app_download_channel";
    public static final String DFGA_CORE_STOP_REPORTING_LOGX = "dfga_one_stop_reporting";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * Static copy of the last offset computed by setDfgaAppDeltaTime; getDfgaAppDeltaTime reads
     * the stored value, not this field.
     */
    private static long deltaTime;

    /**
     * Needs a non-null config. Each field goes through its own setter with its own empty-or-zero
     * rule: empty ad and af ids become "", a zero oneAppId or mediaId and a null platform are
     * skipped so earlier values stay, and empty cid or eid become Constant.DefaultValue.NULL.
     */
    public static synchronized void init(Context context, DfgaConfig dfgaConfig) {
        Logger.e(TAG, "init() dfgaConfig: " + dfgaConfig);
        setAdId(context, dfgaConfig.adId);
        setAfId(context, dfgaConfig.afId);
        setOaId(context, dfgaConfig.oaId);
        // Marks the framework DeviceUtils with the app SDK type.
        DeviceUtils.setSdkType(context, "SDK_TYPE_APP");
        scanApp(context, dfgaConfig.taskId);


        setOneAppId(context, dfgaConfig.oneAppId);
        setCorePlatform(context, dfgaConfig.platform);
        setCoreMediaId(context, dfgaConfig.mediaId);
        setDfgaProjectName(context, dfgaConfig.projectName);
        setDfgaDownloadChannel(context, dfgaConfig.appDownloadChannel);
        setDfgaCoreCid(context, dfgaConfig.cid);
        setDfgaCoreEid(context, dfgaConfig.eid);
    }

    public static synchronized void scanApp(Context context, int taskId) {
    }


    /**
     * All keys in this class share one file; the static synchronized methods share the class lock,
     * but several getters and setters below are not synchronized.
     */
    private static synchronized SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TAG, MODE);
    }

    private static synchronized SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Stores the task's aid, channel id and version under keys that include the tid, and records
     * the tid as current. For tid 7 the keys are "task_app_id_7", "task_channel_id_7" and
     * "task_task_version_7". apply writes to disk asynchronously, while later reads see the new
     * values at once.
     */
    public static synchronized void putTaskInfo(Context context, TaskInfo taskInfo) {
        int taskId = taskInfo.getTid();
        getEditor(context).
                putInt(PREFERENCE_TASK_ID, taskId).
                putInt(generateAppId(taskId), taskInfo.getAid()).
                putInt(generateChannelId(taskId), taskInfo.getChannelId()).
                putString(generateVersion(taskId), taskInfo.getTaskVersion()).
                apply();
    }

    /**
     * Rebuilds a TaskInfo from the per-task keys; a task that was never stored yields aid 0,
     * channel 0 and version "".
     */
    public static synchronized TaskInfo getTaskInfo(Context context, int taskId) {
        int aid = getAppId(context, taskId);
        int channelId = getChannelId(context, taskId);
        String taskVersion = getTaskVersion(context, taskId);
        return new TaskInfo().setAid(aid)
                .setChannelId(channelId)
                .setTaskVersion(taskVersion)
                .setTid(taskId);
    }

    /**
     * Returns 0 when no task has been stored.
     */
    public static synchronized int getTaskid(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_TASK_ID, 0);
    }

    public static synchronized int getAppId(Context context, int taskId) {
        return getSharedPreferences(context).getInt(generateAppId(taskId), 0);
    }

    public static synchronized String getTaskVersion(Context context, int taskId) {
        return getSharedPreferences(context).getString(generateVersion(taskId), "");
    }

    public static synchronized int getChannelId(Context context, int taskId) {
        return getSharedPreferences(context).getInt(generateChannelId(taskId), 0);
    }

    public static synchronized int getClientLogIntervalTime(Context context) {
        // Defaults to 3 when unset; the unit is whatever callers store.
        return getSharedPreferences(context).getInt(PREFERENCE_CLIENT_LOG_INTERVAL_TIME, 3);
    }

    public static synchronized void setClientLogIntervalTime(Context context, int intervalTime) {
        getEditor(context).putInt(PREFERENCE_CLIENT_LOG_INTERVAL_TIME, intervalTime).commit();
    }

    public static synchronized int getClientLogUpdatePiece(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_CLIENT_LOG_PIECE, 0);
    }

    public static synchronized void setClientLogUpdatePiece(Context context, int piece) {
        getEditor(context).putInt(PREFERENCE_CLIENT_LOG_PIECE, piece).commit();
    }

    public static synchronized int getMonitorLogIntervalTime(Context context) {
        // Defaults to 60 when unset.
        return getSharedPreferences(context).getInt(PREFERENCE_MONITOR_LOG_INTERVAL_TIME,
                60);
    }

    public static synchronized void setMonitorLogIntervalTime(Context context, int intervalTime) {
        getEditor(context).putInt(PREFERENCE_MONITOR_LOG_INTERVAL_TIME, intervalTime).commit();
    }

    public static synchronized int getMonitorLogUpdatePiece(Context context) {
        return getSharedPreferences(context).getInt(PREFERENCE_MONITOR_LOG_PIECE, 0);
    }

    public static synchronized void setMonitorLogUpdatePiece(Context context, int piece) {
        getEditor(context).putInt(PREFERENCE_MONITOR_LOG_PIECE, piece).commit();
    }

    @Deprecated
    public static void setAdmonitorId(Context context, String id) {
        getEditor(context).putString(PREFERENCE_ADMONITOR_ID, id).commit();
    }

    @Deprecated
    public static String getAdmonitorId(Context context) {
        // Returns the NULL sentinel when never set.
        return getSharedPreferences(context).getString(PREFERENCE_ADMONITOR_ID, Constant.DefaultValue.NULL);
    }


    public static void setAdId(Context context, String adId) {
        // Stores "" for null or empty input and passes the same value to the framework
        // DeviceUtils.
        getEditor(context).putString(PREFERENCE_AD_ID, TextUtils.isEmpty(adId) ? "" : adId).commit();
        DeviceUtils.setAdid(context, TextUtils.isEmpty(adId) ? "" : adId);
    }

    public static String getAdId(Context context) {
        // When StringUtils.isNULL reports the stored value as unset, this calls getAdid on the
        // framework DeviceUtils class through reflection, so the result may come from that class
        // rather than this file; whatever ReflectUtils returns is cast to String.
        String adid = getSharedPreferences(context).getString(PREFERENCE_AD_ID, Constant.DefaultValue.NULL);
        if (StringUtils.isNULL(adid)) {
            String dfgaDeviceClassName = "com.wellevia.framework.base.device.DeviceUtils";
            String getAdid = "getAdid";
            adid = (String) ReflectUtils.invokeStaticMethod(dfgaDeviceClassName, getAdid, new Class[]{Context.class}, new Object[]{context});
        }
        return adid;
    }

    /**
     * Writes nothing to this file; the id is only passed to DeviceUtils.setMiitOAID, with empty
     * input replaced by Constant.DefaultValue.NULL.
     */
    public static void setOaId(Context context, String adId) {
        DeviceUtils.setMiitOAID(context, TextUtils.isEmpty(adId) ? Constant.DefaultValue.NULL : adId);
    }


    public static void setAfId(Context context, String afId) {
        getEditor(context).putString(PREFERENCE_AF_ID, TextUtils.isEmpty(afId) ? "" : afId).commit();
    }

    public static String getAfId(Context context) {
        // An unset key returns the NULL sentinel, while setAfId stores "" for empty input, so
        // callers may see either value.
        return getSharedPreferences(context).getString(PREFERENCE_AF_ID, Constant.DefaultValue.NULL);
    }

    public static void setCpuInfo(Context context, String cpuInfo) {
        // Empty input is stored as "", but reading a key that was never set returns the NULL
        // sentinel; the same holds for the GPU entry.
        getEditor(context).putString(PREFERENCE_CPU_INFO, TextUtils.isEmpty(cpuInfo) ? "" : cpuInfo).commit();
    }

    public static String getCpuInfo(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_CPU_INFO, Constant.DefaultValue.NULL);
    }

    public static void setGpuInfo(Context context, String gpuInfo) {
        getEditor(context).putString(PREFERENCE_GPU_INFO, TextUtils.isEmpty(gpuInfo) ? "" : gpuInfo).commit();
    }

    public static String getGpuInfo(Context context) {
        return getSharedPreferences(context).getString(PREFERENCE_GPU_INFO, Constant.DefaultValue.NULL);
    }

    public static String getDfgaCoreCid(Context context) {
        return getSharedPreferences(context).getString(DFGA_CORE_CID, Constant.DefaultValue.NULL);
    }

    public static void setDfgaCoreCid(Context context, String cid) {
        // Empty or null cid is stored as the NULL sentinel, the same value the getter returns when
        // unset; eid follows the same rule.
        getEditor(context).putString(DFGA_CORE_CID, TextUtils.isEmpty(cid) ? Constant.DefaultValue.NULL : cid).commit();
    }

    public static String getDfgaCoreEid(Context context) {
        return getSharedPreferences(context).getString(DFGA_CORE_EID, Constant.DefaultValue.NULL);
    }

    public static void setDfgaCoreEid(Context context, String eid) {
        getEditor(context).putString(DFGA_CORE_EID, TextUtils.isEmpty(eid) ? Constant.DefaultValue.NULL : eid).commit();
    }

    public static boolean ifStopReportingLogx(Context context) {
        // Defaults to false, so reporting continues until this is set.
        return getSharedPreferences(context).getBoolean(DFGA_CORE_STOP_REPORTING_LOGX, false);
    }

    public static void setStopReportingLogx(Context context, boolean ifStop) {
        getEditor(context).putBoolean(DFGA_CORE_STOP_REPORTING_LOGX, ifStop).commit();
    }

    public static void setAppScanInterval(Context context, long interval) {
        getEditor(context).putLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, interval).commit();
    }

    public static long getAppScanInterval(Context context) {
        // Returns 0 when never set.
        return getSharedPreferences(context).getLong(PREFERENCE_SCAN_APP_LIST_INTERVAL, 0L);
    }

    public static void setAppScanList(Context context, List<String> appList) {
        // A null list is logged and ignored, which keeps the earlier list; an empty list is still
        // stored as JSON.
        if (appList != null) {
            getEditor(context).putString(PREFERENCE_SCAN_APP_LIST, JsonHelper.toJson(appList)).apply();
        } else {
            Logger.d(TAG, "setAppScanList list ------- is empty!!!!");
        }
    }

    public static List<String> getAppScanList(Context context) {
        List<String> list = new ArrayList<String>();
        String json = getSharedPreferences(context).getString(PREFERENCE_SCAN_APP_LIST, "");
        // Returns a new empty list when nothing is stored; otherwise returns the list parsed by
        // JsonHelper.
        if (!TextUtils.isEmpty(json)) {
            return JsonHelper.parseJson(json, new TypeToken<List<String>>() {
            });
        }
        return list;
    }

    public static boolean setServerIpList(Context context, List<ServerIp> serverList) {
        boolean result = false;
        String json = "";
        // Null or empty input stores nothing and returns false, which keeps the earlier list;
        // otherwise the result is commit's success flag.
        if (serverList != null && serverList.size() > 0) {
            json = JsonHelper.toJson(serverList);
            result = getEditor(context).putString(PREFERENCE_SERVER_IP_LIST, json).commit();
        }
        return result;
    }

    private static List<ServerIp> getServerIpList(Context context) {
        String json = getSharedPreferences(context).getString(PREFERENCE_SERVER_IP_LIST, "");
        return JsonHelper.parseJson(json, new TypeToken<List<ServerIp>>() {
        });
    }

    /**
     * Parses ipAddress as a URL and returns the first stored ServerIp whose trimmed name equals
     * the URL's trimmed host, so host "api.host" matches a stored name of " api.host ". A
     * malformed URL, no stored list or no match returns null.
     */
    public static ServerIp getServerIpBean(Context context, String ipAddress) {
        List<ServerIp> serverIps = getServerIpList(context);
        URL url = null;
        try {
            url = new URL(ipAddress);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url != null) {
            String host = url.getHost();
            if (serverIps != null && serverIps.size() > 0) {
                for (ServerIp serverIp : serverIps) {
                    if (TextUtils.equals(serverIp.getName().trim(), host.trim())) {
                        return serverIp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param context
     * @param oneAppId logx平台上获取的 oneAppId
     */
    synchronized public static void setOneAppId(Context context, int oneAppId) {
        // Zero means not provided, so the stored id is left as it was; reading with nothing stored
        // gives -1.
        if (oneAppId == 0) {
            return;// 不setApp
        }
        getEditor(context).putInt(DFGA_ONE_TASK_ID, oneAppId).commit();
    }

    synchronized public static int getOneAppId(Context context) {
        return getSharedPreferences(context).getInt(DFGA_ONE_TASK_ID, -1);
    }

    synchronized public static void setCorePlatform(Context context, String platform) {
        // A null platform keeps the stored one, but an empty string is stored; the getter returns
        // null when unset.
        if (platform == null) {
            return;// 不setApp
        }
        getEditor(context).putString(DFGA_CORE_PLATFORM, platform).commit();
    }

    synchronized public static String getCorePlatform(Context context) {
        return getSharedPreferences(context).getString(DFGA_CORE_PLATFORM, null);
    }

    synchronized public static void setCoreMediaId(Context context, int mediaId) {
        // A zero mediaId keeps the stored one; geCoreMediaId returns -1 when unset.
        if (mediaId == 0) {
            return;// 不setApp
        }
        getEditor(context).putInt(DFGA_CORE_MEDIA_ID, mediaId).commit();
    }

    synchronized public static int geCoreMediaId(Context context) {
        return getSharedPreferences(context).getInt(DFGA_CORE_MEDIA_ID, -1);
    }


    /**
     * 删除保存的时间差 (服务器时间-本地时间)
     */
    synchronized public static void clearDfgaAppDeltaTime(Context context) {
        // After removal, getDfgaAppDeltaTime returns 0.
        getEditor(context).remove(DFGA_CORE_DELTA_TIME).commit();
    }


    /**
     * 保存服务器时间与本地时间的差值
     *
     * @param context
     * @param serverTime
     */
    synchronized public static void setDfgaAppDeltaTime(Context context, long serverTime) {
        // Stores server time minus the local clock: serverTime 1000500 with a local time of
        // 1000000 stores 500, and a later local time plus 500 gives server time. A serverTime of
        // zero or less leaves the stored offset unchanged.
        if (serverTime > 0) {
            deltaTime = serverTime - System.currentTimeMillis();
            getEditor(context).putLong(DFGA_CORE_DELTA_TIME, deltaTime).commit();
        }
    }

    synchronized public static long getDfgaAppDeltaTime(Context context) {
        return getSharedPreferences(context).getLong(DFGA_CORE_DELTA_TIME, 0);
    }

    synchronized public static String getDfgaProjectName(Context context) {
        // Returns "" when unset.
        String projectName = getSharedPreferences(context).getString(DFGA_CORE_APP_PROJECT_NAME, "");
        Log.e(TAG, "getDfgaProjectName() projectName:" + projectName);
        return projectName;
    }

    synchronized public static void setDfgaProjectName(Context context, String projectName) {
        Log.e(TAG, "setDfgaProjectName() projectName:" + projectName);
        // Unlike most setters here, null is not replaced; SharedPreferences treats a null string
        // as removal, so the getter then returns "". The download channel setter behaves the same
        // way.
        getEditor(context).putString(DFGA_CORE_APP_PROJECT_NAME, projectName).commit();
    }

    synchronized public static String getDfgaDownloadChannel(Context context) {
        return getSharedPreferences(context).getString(DFGA_CORE_APP_DOWNLOAD_CHANNEL, "");
    }

    synchronized public static void setDfgaDownloadChannel(Context context, String downloadChannel) {
        getEditor(context).putString(DFGA_CORE_APP_DOWNLOAD_CHANNEL, downloadChannel).commit();
    }

    /**
     * Per-task keys append the task id, so each task's values sit side by side in the same file.
     */
    private static String generateAppId(int taskId) {
        return "task_app_id_" + taskId;
    }

    private static String generateVersion(int taskId) {
        return "task_task_version_" + taskId;
    }

    private static String generateChannelId(int taskId) {
        return "task_channel_id_" + taskId;
    }

    /**
     * 从preferences中获取 id为 app id
     *
     * @param mContext context 上下文
     * @return id为app id
     */
    public static int getTaskIdIfSaved(Context mContext) {
        // 对taskid做下兼容
        int appId = getAppId(mContext, 4);
        // Task id 4 is checked before 2, so if both have a stored app id the result is 4; 0 means
        // neither has one.
        if (appId != 0) {
            return 4;
        }

        appId = getAppId(mContext, 2);
        if (appId != 0) {
            return 2;
        }
        return 0;
    }
}
