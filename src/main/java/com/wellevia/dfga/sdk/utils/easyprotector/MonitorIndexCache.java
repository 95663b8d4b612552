/*
 * Keeps string key-value pairs in a private SharedPreferences file and reports the sum of their
 * numeric values. Every public method first calls initStore, which opens the store once and keeps
 * it in a static field, so only the first caller's Context is used. All methods lock on the class
 * and write with commit, so changes are on disk when they return.
 */
package com.wellevia.dfga.sdk.utils.easyprotector;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class MonitorIndexCache {
    static final String MONITOR_INDEX = "monitor_index";
    /**
     * Null until the first initStore call, and shared by all methods after that.
     */
    private static SharedPreferences mMonitorIndexes;

    private static synchronized void initStore(Context context) {
        if (mMonitorIndexes == null) {
            mMonitorIndexes = context.getSharedPreferences(MONITOR_INDEX, Context.MODE_PRIVATE);
        }
    }

    public synchronized static void saveMonitorIndex(Context context, Map<String, String>
            monitorIndexes) {
        initStore(context);
        SharedPreferences.Editor editor = mMonitorIndexes.edit();
        Set<Map.Entry<String, String>> entrys = monitorIndexes.entrySet();
        // Entries are merged into the store, and keys that are not in the map stay as they were.
        for (Map.Entry<String, String> entry : entrys) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public synchronized static Map<String, String> getMonitorIndexes(Context context) {
        initStore(context);
        return (Map<String, String>) mMonitorIndexes.getAll();
    }

    public synchronized static int getMonitorIndexValue(Context context) {
        initStore(context);
        Map<String, String> monitorIndexes = (Map<String, String>) mMonitorIndexes.getAll();
        Set<Map.Entry<String, String>> entrys = monitorIndexes.entrySet();
        // For the values "3", "x" and "4", the total is 7.
        int totalValue = 0;
        for (Map.Entry<String, String> entry : entrys) {
            try {
                int value = Integer.valueOf(entry.getValue());
                totalValue += value;
            } catch (Exception e) {
                // entries that are not numeric strings are skipped
            }
        }
        return totalValue;
    }

    public synchronized static void clear(Context context) {
        initStore(context);
        mMonitorIndexes.edit().clear().commit();
    }
}
