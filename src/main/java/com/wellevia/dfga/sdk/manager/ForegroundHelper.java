/*
 * Caches a foreground id from DeviceUtils in one process-wide instance: getWriteEvent fills it on
 * first use, and resetWriteEvent clears it so the next read fetches a fresh id.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;

/**
 * modify mWriteEvent field
 */
public class ForegroundHelper {
    private static final String TAG = "ForegroundHelper";
    /**
     * Holds the sentinel Constant.DefaultValue.NULL while unset; volatile so a value written under
     * the lock is seen by readers that skip the lock.
     */
    private volatile String mWriteEvent = Constant.DefaultValue.NULL;

    private ForegroundHelper() {
    }

    public static ForegroundHelper getInstance() {
        return ForegroundHelperHolder.INSTANCE;
    }

    public String getWriteEvent(Context context) {
        Logger.d("getWriteEvent() In mWriteEvent:" + mWriteEvent);
        // Double-checked: the outer test avoids locking once the value is filled, and the inner
        // test stops two threads that both saw it unset from each fetching the id.
        if (StringUtils.isNULL(mWriteEvent)) {
            synchronized (ForegroundHelper.class) {
                if (StringUtils.isNULL(mWriteEvent)) {
                    String fGroundId = DeviceUtils.getForegroundId(context);
                    mWriteEvent = fGroundId;
                }
            }
        }
        return mWriteEvent;
    }

    public void resetWriteEvent() {
        Logger.d("resetWriteEvent() In mWriteEvent:" + mWriteEvent);
        if (!StringUtils.isNULL(mWriteEvent)) {
            synchronized (ForegroundHelper.class) {
                if (!StringUtils.isNULL(mWriteEvent)) {
                    mWriteEvent = Constant.DefaultValue.NULL;
                }
            }
        }
    }

    /**
     * The holder class loads only on the first getInstance call, which creates INSTANCE lazily
     * without explicit locking.
     */
    private static class ForegroundHelperHolder {
        private static final ForegroundHelper INSTANCE = new ForegroundHelper();
    }
}
