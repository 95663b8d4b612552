/*
 * Keeps device identifiers in one private preferences file and answers memory and storage queries
 * from system services. Every string getter returns NULL, the empty string, for a missing key, so
 * callers test for emptiness rather than null. getDeviceUUID_v2 is the hub. Its first call derives
 * a UUID from the stored OAID, else the Android ID, else randomness, and stores it. Later calls,
 * and every wrapper that reaches it, return that stored value. OAID and ad id are only read back
 * from preferences, so they must be stored through their setters before they are read.
 */
package com.wellevia.framework.base.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.UUID;

/**
 * 设备标识与内存、存储信息。标识保存在私有preferences中，取不到时为{@link #NULL}
 */
public class DeviceUtils {
    public static final String NULL = "";

    private static final String KEY_UUID = "device_uuid_v2";
    private static final String KEY_OAID = "miit_oaid";
    private static final String KEY_VAID = "miit_vaid";
    private static final String KEY_MIIT_ERROR = "miit_error_code";
    private static final String KEY_ADID = "adid";
    private static final String KEY_SDK_TYPE = "sdk_type";

    /**
     * Going through the application context makes every Context reach the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("wellevia_device", Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, NULL);
    }

    /**
     * apply() writes to disk in the background but updates the in-memory copy at once, so a get
     * right after sees the new value.
     */
    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * 已生成的uuid，没有时为NULL
     */
    public static String getExistDeviceUUID(Context context) {
        return get(context, KEY_UUID);
    }

    /**
     * 首次调用时由OAID或Android ID生成（都没有时随机）并保存，之后不变
     */
    public static synchronized String getDeviceUUID_v2(Context context) {
        String uuid = getExistDeviceUUID(context);
        if (TextUtils.isEmpty(uuid)) {
            // Once stored, the UUID never changes, so an OAID set after the first call no longer
            // affects it. nameUUIDFromBytes hashes the seed, so the same seed string always maps
            // to the same UUID.
            String seed = TextUtils.isEmpty(getMiitOAID(context)) ? getAndroidId(context) : getMiitOAID(context);
            // Only when both seeds are empty is the UUID random; clearing app data then yields a
            // different one.
            uuid = (TextUtils.isEmpty(seed) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(seed.getBytes())).toString();
            put(context, KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getDeviceUUID(Context context) {
        return getDeviceUUID_v2(context);
    }

    /**
     * 国内读取OAID并记录结果码（0: 有OAID，1: 无OAID），海外读取广告id，随后回调uuid
     */
    public static void getDeviceUUID(Context context, BaseframeworkAccessType accessType, MiitSDKListener listener) {
        if (accessType == BaseframeworkAccessType.MAIN_LAND) {
            // Only MAIN_LAND writes the code, "1" for an empty OAID and "0" otherwise; OVERSEA
            // keeps whatever code was stored before.
            put(context, KEY_MIIT_ERROR, TextUtils.isEmpty(getMiitOAID(context)) ? "1" : "0");
        }
        String uuid = getDeviceUUID_v2(context);
        if (listener != null) {
            // The callback runs synchronously on the calling thread.
            listener.onMiitSDKFinishValidation(uuid);
        }
    }

    public static String getOldDeviceUUID(Context context) {
        String androidId = getAndroidId(context);
        // With an Android ID this hashes it directly, so it matches getDeviceUUID_v2 only when
        // that UUID was seeded from the Android ID, meaning no OAID was stored at its first call.
        return TextUtils.isEmpty(androidId) ? getDeviceUUID_v2(context) : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    public static String getDfgaUdid(Context context, String oaid, String vaid) {
        // The three parts are joined with no separator, and a null oaid or vaid joins as the text
        // null, so changing any part changes the result.
        return UUID.nameUUIDFromBytes((getDeviceUUID_v2(context) + oaid + vaid).getBytes()).toString();
    }

    public static String getMiitOAID(Context context) {
        return get(context, KEY_OAID);
    }

    public static void setMiitOAID(Context context, String oaid) {
        put(context, KEY_OAID, oaid);
    }

    public static String getMiitVAID(Context context) {
        return get(context, KEY_VAID);
    }

    public static String getCoreMiitErrorCode(Context context) {
        return get(context, KEY_MIIT_ERROR);
    }

    public static void setSdkType(Context context, String sdkType) {
        put(context, KEY_SDK_TYPE, sdkType);
    }

    public static String getAdid(Context context) {
        return get(context, KEY_ADID);
    }

    public static void setAdid(Context context, String adid) {
        put(context, KEY_ADID, adid);
    }

    /**
     * IMEI有则用IMEI，否则用Android ID
     */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        return TextUtils.isEmpty(imei) ? getAndroidId(context) : imei;
    }

    public static String getImei(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? NULL : imei;
        } catch (Exception e) {
            return NULL;
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? NULL : id;
    }

    /**
     * 应用数据分区可用字节数
     */
    public static long getFreeAppDataStorage() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getSystemTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    public static long getSystemAvailableMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
