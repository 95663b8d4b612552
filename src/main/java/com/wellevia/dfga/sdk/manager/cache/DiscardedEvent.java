/*
 * Counts discarded events per filter type string, keeping the counts in a private
 * SharedPreferences file opened lazily on first use. Every public method is static and
 * synchronized and calls initStore first, so any of them may be the first call, and the
 * read-increment-write in increaseCount cannot interleave with another call in this process.
 */
package com.wellevia.dfga.sdk.manager.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class DiscardedEvent {

    static final String DISCARDED_KEY = "discarded_key";

    private static SharedPreferences mDiscardedKeys;

    private static synchronized void initStore(Context context) {
        if (mDiscardedKeys == null) {
            mDiscardedKeys = context.getSharedPreferences(DISCARDED_KEY, Context.MODE_PRIVATE);
        }
    }

    public static synchronized void increaseCount(Context context, String filterType) {
        initStore(context);
        int times = mDiscardedKeys.getInt(filterType, 0);
        times++;
        mDiscardedKeys.edit().putInt(filterType, times).commit();
    }

    public static synchronized Map<String, Integer> getAllKeys(Context context) {
        initStore(context);
        // The unchecked cast holds while only increaseCount writes to this file, since it stores
        // nothing but ints.
        return (Map<String, Integer>) mDiscardedKeys.getAll();
    }

    static synchronized int getKeyCount(Context context, String filterType) {
        initStore(context);
        return mDiscardedKeys.getInt(filterType, 0);
    }

    public static synchronized void clear(Context context) {
        initStore(context);
        mDiscardedKeys.edit().clear().commit();
    }
}
