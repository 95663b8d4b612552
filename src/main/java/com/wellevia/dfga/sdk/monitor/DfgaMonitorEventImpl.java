/*
 * Flushes the window's counts one parameter set at a time: each distinct JSON key whose count
 * exceeds MAX_COUNT is reported on its own, and every key visited is removed from the map.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;

import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class DfgaMonitorEventImpl extends BaseDfgaMonitor {
    public DfgaMonitorEventImpl( Context context ) {
        super( context );
    }

    @Override
    public void reset() {
        // Removing the current key during the loop is allowed by ConcurrentHashMap's weakly
        // consistent iterator.
        for ( Map.Entry<String, Integer> entry : mMonitorMap.entrySet() ) {
            String key = entry.getKey();
            int value = mMonitorMap.get( key );

            Logger.v( "key: " + key + ", value: " + value );

            if ( value > MAX_COUNT ) {
                Logger.e( "invoked frequently, key = " + key + ", count = " + value );
                uploadDfgaErrorEvent( key, value );
            }

            mMonitorMap.remove( key );
        }
    }

    /**
     * Builds method-taskId-count from the key's own fields, e.g. 30 calls of uploadEvent for task
     * 7 give "uploadEvent-7-30".
     */
    private void uploadDfgaErrorEvent( String key, int count ) {
        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put( "key", key );

        String method = JsonHelper.parse( key, MONITOR_KEY_METHOD );
        String taskId = JsonHelper.parse( key, MONITOR_KEY_TASK_ID );

        uploadDfgaErrorEvent(
                taskId,
                1012,
                method + "-" + taskId + "-" + count,
                paramMap
        );
    }
}
