/*
 * Flushes the window's counts grouped by method and task id, so calls to one method with differing
 * parameters add up toward the threshold. getMethodMap builds the groups from the JSON keys; reset
 * sums each group, attaches summaries built by jsonToMap for up to 50 variants, and reports a
 * group whose total exceeds MAX_COUNT through the base class's dash-splitting overload. Counted
 * keys are removed as they are summed, and anything left afterwards is cleared.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DfgaMonitorMethodImpl extends BaseDfgaMonitor {
    public DfgaMonitorMethodImpl( Context context ) {
        super( context );
    }

    @Override
    public void reset() {
        Map<String, List<String>> methodMap = getMethodMap();

        for ( Map.Entry<String, List<String>> entry : methodMap.entrySet() ) {
            String methodKey = entry.getKey();
            List<String> keys = entry.getValue();

            Logger.v( "dfga monitor json methodKey = " + methodKey + ", keys = " + keys.toString() );

            Map<String, String> paramMap = new HashMap<String, String>();
            int count = 0;

            // 整合同一个方法下的上传数据
            int i = 0;
            for ( String json : keys ) {
                int value = mMonitorMap.get( json );
                // Example: three variants with counts 10, 9 and 8 total 27, above MAX_COUNT, so
                // the group is reported although no variant alone would be.
                count += value;

                i++;

                // Only the first 50 variants in iteration order get a p-1 to p-50 entry; later
                // ones still add to count.
                if ( i <= 50 ) {
                    Map<String, String> map = jsonToMap( json );
                    map.put( "count", String.valueOf( value ) );
                    paramMap.put( "p-" + i, JsonHelper.mapToJson( map ) );
                }

                // Every key grouped by getMethodMap is removed here, so the map is left empty
                // unless keys were added during the flush, which the clear below drops.
                mMonitorMap.remove( json );
            }

            if ( count > MAX_COUNT ) {
                Logger.e( "dfga error invoked frequently, key = " + methodKey + ", count = " + count );
                // methodKey is method-taskId, so the base overload recovers the task id from after
                // the dash and appends count to the message.
                uploadDfgaErrorEvent( methodKey, count, paramMap );
            }
        }

        Logger.v( "dfga monitor json size = " + mMonitorMap.size() );

        // 清空本地数据，确保只获取一次数据
        if ( mMonitorMap.size() > 0 ) {
            mMonitorMap.clear();
        }
    }

    /**
     * 该方法获取到的是同一个方法下不同参数的多条记录
     */
    private ConcurrentHashMap<String, List<String>> getMethodMap() {
        ConcurrentHashMap<String, List<String>> methodMap = new ConcurrentHashMap<String, List<String>>();
        List<String> methodTemp;
        Set<Map.Entry<String, Integer>> entries = mMonitorMap.entrySet();
        for ( Map.Entry<String, Integer> entry : entries ) {
            String json = entry.getKey();
            String method = JsonHelper.parse( json, MONITOR_KEY_METHOD );
            String taskId = JsonHelper.parse( json, MONITOR_KEY_TASK_ID );

            // Grouping key, e.g. "uploadEvent-7"; parameter sets differing only in other fields
            // fall into the same group.
            String methodKey = method + "-" + taskId;
            if ( methodMap.containsKey( methodKey ) ) {
                methodTemp = methodMap.get( methodKey );
                // singletonList 不可修改，需复制后再添加
                List<String> temp = new ArrayList<String>( methodTemp );
                temp.add( json );
                methodMap.put( methodKey, temp );
            } else {
                // Each further variant copies the whole list again before appending, so a group of
                // n variants is copied n minus 1 times.
                methodMap.put( methodKey, Collections.singletonList( json ) );
            }
        }
        return methodMap;
    }

    private Map<String, String> jsonToMap( String json ) {
        Map<String, String> paramMap = new HashMap<String, String>();
        // method and taskId are not in this list; the group key already carries them.
        List<String> needCreateMapKeys = Arrays.asList(
                MONITOR_KEY_ACCESS_TYPE,
                MONITOR_KEY_AD_ID,
                MONITOR_KEY_AF_ID,
                MONITOR_KEY_APP_ID,
                MONITOR_KEY_CHANNEL,
                MONITOR_KEY_DOMAIN,
                MONITOR_KEY_ERROR_CODE,
                MONITOR_KEY_ERROR_MESSAGE,
                MONITOR_KEY_EVENT_KEY,
                MONITOR_KEY_GAME_SEVER_NAME,
                MONITOR_KEY_NET_DELAY,
                MONITOR_KEY_NET_ERROR_CODE,
                MONITOR_KEY_NET_LIB,
                MONITOR_KEY_NET_LIB_VERSION,
                MONITOR_KEY_RESPONSE_CODE,
                MONITOR_KEY_TASK_VERSION,
                MONITOR_KEY_TYPE,
                MONITOR_KEY_URL,
                MONITOR_KEY_USER_ID
        );
        for ( String key : needCreateMapKeys ) {
            createMap( paramMap, json, key );
        }
        return paramMap;
    }

    private void createMap( Map<String, String> paramMap, String json, String mapKey ) {
        String parse = JsonHelper.parse( json, mapKey );
        // Empty or absent values are skipped, so a summary holds only fields present in the key's
        // JSON.
        if ( !TextUtils.isEmpty( parse ) ) {
            paramMap.put( mapKey, parse );
        }
    }
}
