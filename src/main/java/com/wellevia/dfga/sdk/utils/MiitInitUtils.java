/*
 * Keeps per-day init counters in the "miit_init_utils" SharedPreferences file, with one counter
 * for runs that have an OAID and one for runs that don't. ifReachedLoadLimitation compares the
 * matching counter with its limit, and updateInitStatus increments that counter. Both call
 * setLastInitedTime first, which wipes the counters when the stored date is on a different day
 * from now, so the limits reset daily. The singleton keeps the Context from its first getInstance
 * call.
 */
package com.wellevia.dfga.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 *  MiitInitUtils
 *  按天记录init()次数：获取到非空OAID时最多1次，否则最多3次
 */
public class MiitInitUtils {

    private static final int INIT_1_TIME = 1;
    private static final int INIT_3_TIMES = 3;
    private static final String MIIT_INIT_UTILS = "miit_init_utils";
    static final String TIMES_CACHED = "times_cached";
    static final String TIMES_NO_CACHED = "times_no_cached";
    private static final String KEY_DATE = "inited_date";
    private SharedPreferences mShare;
    private static MiitInitUtils instance;
    private final Context mContext;

    private MiitInitUtils(Context context) {
        mContext = context;
        mShare = context.getSharedPreferences(MIIT_INIT_UTILS, Context.MODE_PRIVATE);
    }

    public static synchronized MiitInitUtils getInstance(Context context) {
        if (null == instance) {
            instance = new MiitInitUtils(context);
        }
        return instance;
    }

    int getLastInitedTimes(boolean isCached) {
        return mShare.getInt(getKey(isCached), 0);
    }

    void increaseInitedTimes(boolean isCached) {
        int times = getLastInitedTimes(isCached);
        times = times + 1;
        // commit writes synchronously, so a read that follows in the same process sees the new
        // count.
        getEditor().putInt(getKey(isCached), times).commit();
    }

    /**
     * An OAID that is empty or equals the framework's NULL marker selects the no-OAID counter with
     * limit 3, so a stored times_no_cached of 3 returns true. Otherwise the OAID counter reaches
     * its limit after one recorded init.
     */
    public synchronized boolean ifReachedLoadLimitation(){
        setLastInitedTime();
        String oaid = DeviceUtils.getOaid(mContext);
        if (TextUtils.isEmpty(oaid) || com.wellevia.framework.base.device.DeviceUtils.NULL.equals(oaid)) {
            return getLastInitedTimes(false) >= INIT_3_TIMES;
        } else {
            return getLastInitedTimes(true) >= INIT_1_TIME;
        }
    }

    public synchronized void updateInitStatus(){
        setLastInitedTime();
        String oaid = DeviceUtils.getOaid(mContext);
        if (TextUtils.isEmpty(oaid) || com.wellevia.framework.base.device.DeviceUtils.NULL.equals(oaid)) {
            increaseInitedTimes(false);
        } else {
            increaseInitedTimes(true);
        }
    }

    private SharedPreferences.Editor getEditor() {
        return mShare.edit();
    }

    boolean hasDateKey(){
        return mShare.contains(KEY_DATE);
    }

    void setLastInitedTime() {
        long now = System.currentTimeMillis();
        if (hasDateKey()) {
            //判断跨天与否
            if (!TimeUtils.isSameDay(getLastInitedTime(), now)) {
                // clear removes every key, including the date, so the date is written again right
                // after and both counters restart at 0.
                clearCache();
                getEditor().putLong(KEY_DATE, now).commit();
            }
        } else {
            getEditor().putLong(KEY_DATE, now).commit();
        }

    }
    void setLastInitedTime(long time) {
        getEditor().putLong(KEY_DATE, time).commit();
    }

    long getLastInitedTime(){
        // Returns -1 when no date is stored; setLastInitedTime reads it only after hasDateKey
        // confirms the key exists.
        return mShare.getLong(KEY_DATE, -1L);
    }

    void clearCache(){
        getEditor().clear().commit();
    }

    Map<String, ?> getAllCache(){
        return mShare.getAll();
    }


    String getKey(boolean isCached){
        return isCached ? TIMES_CACHED : TIMES_NO_CACHED;
    }
}
