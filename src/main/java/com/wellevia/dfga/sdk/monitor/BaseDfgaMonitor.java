/*
 * Counts repeated monitor calls and reports them as error events. addEvent serializes each
 * parameter map to JSON and uses that string as a counter key in mMonitorMap. It then checks
 * whether more than one second has passed since the current window began; if so, the subclass's
 * reset() drains the counts and a new window starts. The reporting path normalises the task id,
 * tags the parameters with the runtime class name and hands them to EventManager. Counting and the
 * window check share the lock on this, so a reset() triggered from here runs inside it.
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.EventManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

abstract class BaseDfgaMonitor implements IDfgaMonitorInterface {
    /**
     * Per-window threshold: subclasses report only when a count exceeds it, so 26 calls in one
     * window are reported and 25 are not.
     */
    static final int MAX_COUNT = 25;

    /**
     * Window length in nanoseconds, compared with differences of System.nanoTime().
     */
    private static final long PERIOD = TimeUnit.SECONDS.toNanos( 1 );

    /**
     * -1 means no window has started yet; the first counted call sets it.
     */
    private long mStartTime = -1;

    /**
     * Serialized parameter set to number of times it was added in the current window; subclasses
     * read and empty it in reset().
     */
    ConcurrentHashMap<String, Integer> mMonitorMap;

    private Context mContext;

    BaseDfgaMonitor( Context context ) {
        mMonitorMap = new ConcurrentHashMap<String, Integer>();
        mContext = context;
    }

    @Override
    public void addEvent( LinkedHashMap<String, String> paramMap ) {
        // Null or empty maps are not counted and do not advance the window.
        if ( paramMap == null || paramMap.size() < 1 ) {
            return;
        }

        synchronized ( this ) {
            String paramJson = JsonHelper.mapToJson( paramMap );
            // The contains/get/put sequence is not atomic by itself; the lock on this keeps two
            // callers from reading the same count and losing an increment.
            if ( mMonitorMap.containsKey( paramJson ) ) {
                int currentCount = mMonitorMap.get( paramJson );
                currentCount++;
                mMonitorMap.put( paramJson, currentCount );
            } else {
                mMonitorMap.put( paramJson, 1 );
            }

            // The window is checked after counting, so the call that finds it expired is part of
            // what reset() drains. There is no timer: an expired window is flushed only when the
            // next addEvent arrives.
            monitor();
        }
    }

    private void monitor() {
        if ( mStartTime == -1 ) {
            mStartTime = System.nanoTime();
        }

        // Example: a first call at t and another at t plus 1.2 seconds makes the difference exceed
        // PERIOD, so both calls' counts are flushed and the window restarts.
        if ( System.nanoTime() - mStartTime > PERIOD ) {
            reset();
            mStartTime = System.nanoTime();
        }
    }

    /**
     * Takes a key of the form method-taskId: "uploadEvent-7" with 30 gives taskId "7" and message
     * "uploadEvent-7-30", always sent with code 1012. With no dash, or nothing after the first
     * dash, the stored task id is kept.
     */
    protected void uploadDfgaErrorEvent( String method, int errorCode, Map<String, String> paramMap ) {
        String taskId = PreferencesTools.getTaskid( mContext ) + "";
        if ( method.contains( "-" ) ) {
            String[] split = method.split( "-" );
            if ( split.length > 1 ) {
                taskId = split[ 1 ];
            }
        }
        uploadDfgaErrorEvent( taskId, 1012, method + "-" + errorCode, paramMap );
    }

    @Override
    public void uploadDfgaErrorEvent( String taskId, int errorCode, String errorMessage, Map<String, String> paramMap ) {
        Logger.e( "code = " + errorCode + ", msg = " + errorMessage );
        // isDigitsOnly rejects a minus sign, so "-5" falls back to the stored id while "0" is sent
        // as 0; a digit string beyond int range makes Integer.parseInt throw
        // NumberFormatException.
        if ( TextUtils.isEmpty( taskId ) || !TextUtils.isDigitsOnly( taskId ) ) {
            // 如果传入的taskId为空或不是数字，使用本地记录的taskId作为参数上传
            taskId = PreferencesTools.getTaskid( mContext ) + "";
        }

        Map<String, String> paramMapInside = paramMap;
        if ( paramMapInside == null ) {
            paramMapInside = new HashMap<String, String>();
        }

        // A non-null caller map is modified in place; the name is that of the runtime subclass.
        paramMapInside.put( MONITOR_KEY_CLASS, getClass().getName() );

        EventManager.getInstance().createDfgaErrorEvent(
                mContext,
                Integer.parseInt( taskId ),
                String.valueOf( errorCode ),
                errorMessage,
                paramMapInside
        );
    }

    @Override
    public void validateContext( Context context, int taskId, int errorCode, Map<String, String> paramMap ) {
        if ( context == null ) {
            // Leaving the id empty for 0 or negative makes the upload fall back to the stored task
            // id.
            String taskIdStr = "";
            if ( taskId > 0 ) {
                taskIdStr = String.valueOf( taskId );
            }
            uploadDfgaErrorEvent( taskIdStr, errorCode, "context is null!!!", paramMap );
        }
    }

    @Override
    public void validateTaskId( int taskId, int errorCode, Map<String, String> paramMap ) {
        // The id is sent as text, so a negative one is replaced by the stored id while 0 is kept.
        if ( taskId < 1 ) {
            String msg = "the input taskId is " + taskId + " which is illegal!!!";
            uploadDfgaErrorEvent( String.valueOf( taskId ), errorCode, msg, paramMap );
        }
    }
}
