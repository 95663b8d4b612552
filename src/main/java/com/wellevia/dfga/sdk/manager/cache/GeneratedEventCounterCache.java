/*
 * Keeps four persistent pipeline counters in a private SharedPreferences file that is opened
 * lazily: SDK API calls, generated events, events saved to the database and uploaded events. Each
 * increase method reads its key with a default of 0, adds to it and commits. Each getter reads the
 * same key. All methods are static and synchronized on the class, so increments within this
 * process lose no updates, and clearCache returns every counter to 0 by emptying the file.
 */
package com.wellevia.dfga.sdk.manager.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class GeneratedEventCounterCache {

    /**
     * These key strings name the stored values, so renaming one leaves earlier counts under the
     * old name and the counter restarts at 0.
     */
    static final String KEY_CALLED_SDK_API = "key_called_sdk_api_SDK_TYPE_APP";

    static final String KEY_GENERATED_EVENTS = "key_generated_events_SDK_TYPE_APP";

    static final String KEY_EVENTS_SAVED_TO_DB = "key_saved_to_db_SDK_TYPE_APP";

    static final String KEY_EVENTS_UPLOADED_EVENTS = "key_events_uploaded_events_SDK_TYPE_APP";

    static final String GENERATED_KEYS = "generated_keys_SDK_TYPE_APP";

    private static SharedPreferences mGeneratedKeys;

    /**
     * The file is opened once and reused, so the context passed on the first call supplies it.
     */
    private static synchronized void initStore(Context context) {
        if (mGeneratedKeys == null) {
            mGeneratedKeys = context
                    .getSharedPreferences(GENERATED_KEYS, Context.MODE_PRIVATE);
        }
    }

    public static synchronized void increaseCountOfSDKApiCall(Context context) {

        initStore(context);
        int times = mGeneratedKeys.getInt(KEY_CALLED_SDK_API, 0);
        times++;
        // commit writes synchronously before returning, so the new count is already on disk when
        // the call ends, unlike apply.
        mGeneratedKeys.edit().putInt(KEY_CALLED_SDK_API, times).commit();
    }

    public static synchronized int getCountOfSDKApiCall(Context context) {
        initStore(context);
        return mGeneratedKeys.getInt(KEY_CALLED_SDK_API, 0);
    }

    public static synchronized void increaseCountOfEvents(Context context) {
        initStore(context);
        int times = mGeneratedKeys.getInt(KEY_GENERATED_EVENTS, 0);
        times++;
        mGeneratedKeys.edit().putInt(KEY_GENERATED_EVENTS, times).commit();
    }

    public static synchronized int getCountOfEvents(Context context) {
        initStore(context);
        return mGeneratedKeys.getInt(KEY_GENERATED_EVENTS, 0);
    }

    public static synchronized void increaseCountOfSavedEvents(Context context) {
        initStore(context);
        int times = mGeneratedKeys.getInt(KEY_EVENTS_SAVED_TO_DB, 0);
        times++;
        mGeneratedKeys.edit().putInt(KEY_EVENTS_SAVED_TO_DB, times).commit();
    }

    public static synchronized int getCountOfSavedEvents(Context context) {
        initStore(context);
        return mGeneratedKeys.getInt(KEY_EVENTS_SAVED_TO_DB, 0);
    }

    /**
     * This adds the given number instead of one, so a batch of n uploads is counted in one write;
     * for example, 5 plus 20 stores 25.
     */
    public static synchronized void increaseCountOfUploadedEvents(Context context, int number) {
        initStore(context);
        int times = mGeneratedKeys.getInt(KEY_EVENTS_UPLOADED_EVENTS, 0);
        times += number;
        mGeneratedKeys.edit().putInt(KEY_EVENTS_UPLOADED_EVENTS, times).commit();
    }

    public static synchronized int getCountOfUploadedEvents(Context context) {
        initStore(context);
        return mGeneratedKeys.getInt(KEY_EVENTS_UPLOADED_EVENTS, 0);
    }

    /**
     * clear removes every key in this file, so all four getters return 0 afterwards.
     */
    public static synchronized void clearCache(Context context) {
        initStore(context);
        mGeneratedKeys.edit().clear().commit();
    }
}
