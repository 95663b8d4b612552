/*
 * Keeps per-install user data in the private preferences file "user_properties" and builds the map
 * of device and app attributes sent with reported data. A lazily created singleton holds two
 * in-memory maps. Custom properties are written through to preferences as JSON and reloaded from
 * there whenever the in-memory map is empty. For device properties, the fixed part is assembled
 * once, and the network, session and ad identifier entries are refreshed on every read. It also
 * stores the current user id, the set of user ids that have logged in, and a one-shot installed
 * flag. Every public method except getInstance is synchronized on the instance.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.ContextUtils;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.framework.base.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 保存用户的一些属性或者配置
 * 包含device info的获取和包装成最终要的格式
 */
public class PropertiesManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile PropertiesManager mInstance = null;
    private final Context mContext;
    /**
     * Static and opened only once, in the constructor; every method that reads or writes
     * preferences goes through it.
     */
    private static SharedPreferences mProperties;
    private String LANDSCAPE = "horizontal";
    private String PORTRAIT = "portrait";
    public static String ANDROID = "Android";
    private String ANDROID_SDK = "Android-SDK";

    /**
     * Replaced by the parsed map in getCustomProperties, so this field does not always hold the
     * same object.
     */
    private Map<String, Object> customProperties = new HashMap<>();
    /**
     * The first read fills this map through makeSuperProperties, which writes into this same field
     * and returns it.
     */
    private Map<String, Object> deviceInfoProperties = new HashMap<>();
    // useid 存放的key
    static final String USERIDS_KEY = "userid_key";
    // 当前正在登录的userid
    static final String CURRENT_USERID_KEY = "current_userid_key";
    static final String PROPERTIES_SP = "user_properties";
    static final String CUSTOM_PROPERTIES_KEY = "user_property_key";
    static final String DEVICE_PROPERTIES_KEY = "device_property_key";
    static final String IS_INSTALLED_KEY = "install_key";

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static PropertiesManager getInstance() {
        if (mInstance == null) {
            synchronized (PropertiesManager.class) {
                if (mInstance == null) {
                    mInstance = new PropertiesManager();
                }
            }
        }
        return mInstance;
    }

    private PropertiesManager() {
        // A context must be available before the first getInstance call; a null one makes the next
        // line throw.
        mContext = ContextUtils.getContext();
        if (mProperties == null) {
            mProperties = mContext.getSharedPreferences(PROPERTIES_SP, Context.MODE_PRIVATE);
        }
    }

    /**
     * Clears both the memory and the stored copy, so the next getCustomProperties finds nothing to
     * reload and returns an empty map.
     */
    public synchronized void clearCustomProperties() {
        customProperties.clear();
        mProperties.edit().remove(CUSTOM_PROPERTIES_KEY).commit();
    }

    /**
     * 获取custom properties，如果获取到为null，则就让其new出来
     */
    public synchronized Map<String, Object> getCustomProperties() {
        // 如果为空则，应该让其从本地取值，如果本地也没有值则代表用户没有设置过，只是纯在的初始化过程
        if (customProperties.isEmpty()) {
            // Runs whenever the map is empty, not only on first use; with nothing stored the input
            // is "", and a null result is replaced below.
            customProperties = JsonHelper.parseJson(readCustomProperties(), new TypeToken<Map<String, Object>>() {
            });
        }
        if (customProperties == null) {
            customProperties = new HashMap<>();
        }
        // Returns the live internal map, so a caller's changes alter the in-memory state but not
        // the stored JSON.
        return customProperties;
    }

    /**
     * 初始化custom properties的值
     */
    public synchronized void setCustomProperties(Map<String, String> properties) {
        // Null or empty input is ignored, so this cannot clear existing properties;
        // clearCustomProperties does that.
        if (properties == null || properties.isEmpty()) {
            return;
        }
        // Replaces rather than merges: setting {a=1} and then {b=2} leaves only b.
        customProperties.clear();
        customProperties.putAll(properties);
        // Serializes the argument itself, which has the same content as the map just filled.
        saveCustomProperties(new Gson().toJson(properties));
    }


    private String readCustomProperties() {
        return mProperties.getString(CUSTOM_PROPERTIES_KEY, "");
    }

    private void saveCustomProperties(String properties) {
        // commit writes synchronously on the calling thread.
        mProperties.edit().putString(CUSTOM_PROPERTIES_KEY, properties).commit();
    }

    /**
     * 获取设备的一些属性，本设备单位以及数值
     */
    public synchronized Map<String, Object> getDeviceInfoProperties() {
        // Fetched on every call because some of its fields are re-read below on every call.
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(mContext);
        // 只做一次赋值
        if (deviceInfoProperties.isEmpty()) {
            // Reached only while the map is empty, so values set inside makeSuperProperties, such
            // as orientation, keep their first-call value.
            deviceInfoProperties = makeSuperProperties(deviceInfo);
        }
        //以下定义为重复更新的值，防止网络变化
        deviceInfoProperties.put("$imei", deviceInfo.getImei());
        deviceInfoProperties.put("$device_ip", DeviceUtils.getIp());
        deviceInfoProperties.put("$is_wifi", NetworkUtils.isWifi(mContext));
        deviceInfoProperties.put("$network_carrier_code", DeviceUtils.getDeviceCarrierCode(mContext));
        deviceInfoProperties.put("$network_type", NetworkUtils.getNetType(mContext));
        // getSession also renews the session once more than an hour has passed since the last
        // recorded activity.
        deviceInfoProperties.put("$session", SessionManager.getInstance().getSession());
        deviceInfoProperties.put("$is_resume_from_background", SessionManager.getInstance().isResumeFromBackground());
        deviceInfoProperties.put("$ad_id", deviceInfo.getAdId());
        deviceInfoProperties.put("$oaid", deviceInfo.getIdfa());
        return deviceInfoProperties;
    }

    /**
     * 组装一些数据
     */
    private Map<String, Object> makeSuperProperties(DeviceInfo deviceInfo) {
        // Writes directly into the deviceInfoProperties field and returns that same object, so the
        // assignment in the caller leaves the field pointing at the map it already had.
        PackageInfo packageInfo = AppUtils.getAppPackageInfo(mContext);
        DisplayMetrics dm = DeviceUtils.getDisplayMetrics(mContext);
        Configuration config = mContext.getResources().getConfiguration();
        // Any orientation other than landscape, including undefined, is reported as portrait.
        deviceInfoProperties.put("$screen_orientation", config.orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE : PORTRAIT);
        deviceInfoProperties.put("$is_first_time", SessionManager.getInstance().isFirstTime());
        deviceInfoProperties.put("$app_version", packageInfo.versionName);
        // The version code is stored as a string, unlike the numeric screen sizes below.
        deviceInfoProperties.put("$app_build_version", String.valueOf(packageInfo.versionCode));
        deviceInfoProperties.put("$app_download_channel", PreferencesTools.getDfgaDownloadChannel(mContext));
        deviceInfoProperties.put("$package_name", packageInfo.packageName);
        deviceInfoProperties.put("$android_id", deviceInfo.getAndroidId());
        deviceInfoProperties.put("$device_disk", DeviceUtils.getDisk());
        deviceInfoProperties.put("$device_country", DeviceUtils.getCountry(mContext));
        deviceInfoProperties.put("$device_time_zone", DeviceUtils.getTimeZone(mContext));
        deviceInfoProperties.put("$device_language", DeviceUtils.getLanguage(mContext));
        deviceInfoProperties.put("$device_memory", DeviceUtils.getAvailableMemory(mContext));
        // The device user name is Base64-encoded on a single line (NO_WRAP), using the bytes of
        // the platform default charset.
        deviceInfoProperties.put("$device_name", Base64.encodeToString(DeviceUtils.getDeviceUserName(mContext).getBytes(), Base64.NO_WRAP));
        deviceInfoProperties.put("$device_brand", DeviceUtils.getDeviceType());
        deviceInfoProperties.put("$device_model", DeviceUtils.getDeviceModel());
        deviceInfoProperties.put("$os", ANDROID);
        deviceInfoProperties.put("$os_version", DeviceUtils.getDeviceSys());
        deviceInfoProperties.put("$screen_height", dm.heightPixels);
        deviceInfoProperties.put("$screen_width", dm.widthPixels);
        deviceInfoProperties.put("$lib", ANDROID_SDK);
        // Hardcoded library version string reported with every device property map.
        deviceInfoProperties.put("$lib_version", "1.3.0");
        return deviceInfoProperties;
    }

    /**
     * 判断该账号是否是第一次在本设备上登录
     */
    public synchronized boolean ifFirstLogin(String userId) {
        // An id absent from the stored set counts as a first login, so every id returns true until
        // saveUserId has stored it.
        Set<String> userIds = mProperties.getStringSet(USERIDS_KEY, new HashSet<String>());
        return !userIds.contains(userId);
    }

    /**
     * 获取当前的使用的useid;
     */
    public synchronized String getCurrentUerId() {
        // Returns Constant.DefaultValue.NULL when no current user has been saved or after
        // removeUserId.
        return mProperties.getString(CURRENT_USERID_KEY, Constant.DefaultValue.NULL);
    }

    /**
     * 保存当前userid，并加入已登录过的userid集合
     */
    public synchronized void saveUserId(String key) {
        // The current id and the id set are saved in two separate commits.
        mProperties.edit().putString(CURRENT_USERID_KEY, key).commit();
        // Copies the stored set into a new one before changing it, because the set returned by
        // getStringSet must not be modified in place.
        Set<String> userIds = new HashSet<String>(5);
        userIds.addAll(mProperties.getStringSet(USERIDS_KEY, new HashSet<String>()));
        userIds.add(key);
        mProperties.edit().putStringSet(USERIDS_KEY, userIds).commit();
    }

    public synchronized void removeUserId(String key) {
        // Clears the current user whether or not it equals key, then drops key from the set of
        // logged-in ids.
        mProperties.edit().remove(CURRENT_USERID_KEY).commit();
        Set<String> userids = new HashSet<String>(5);
        userids.addAll(mProperties.getStringSet(USERIDS_KEY, new HashSet<String>()));
        userids.remove(key);
        mProperties.edit().putStringSet(USERIDS_KEY, userids).commit();
    }

    /**
     * 返回之前是否已安装过，并标记为已安装
     */
    public synchronized boolean isInstalled() {
        // The flag is persisted, so the first call ever returns false and every later call, even
        // after a restart, returns true.
        boolean installed = mProperties.getBoolean(IS_INSTALLED_KEY, false);
        mProperties.edit().putBoolean(IS_INSTALLED_KEY, true).commit();
        return installed;
    }

}
