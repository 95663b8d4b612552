/*
 * Declares the monitor contract and the string constants shared by callers and implementations.
 * Several constants are the JSON field names the monitors look up in a serialized parameter map:
 * method and taskId form the grouping and reporting keys, class is added to every error upload,
 * and a fixed subset is copied into per-variant summaries. The methods split into counting
 * (addEvent and reset) and error reporting (uploadDfgaErrorEvent and the two validators).
 */
package com.wellevia.dfga.sdk.monitor;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public interface IDfgaMonitorInterface {
    /**
     * Interface fields are implicitly public static final; where a monitor reads a field by one of
     * these strings, the text must match the key used in the map given to addEvent.
     */
    String MONITOR_KEY_AD_ID                        = "adid";
    String MONITOR_KEY_AF_ID                        = "afid";
    String MONITOR_KEY_ACCESS_TYPE                  = "accessType";
    String MONITOR_KEY_APP_ID                       = "appId";
    String MONITOR_KEY_AVAILABLE_MEM_SIZE           = "availableMemSize";
    String MONITOR_KEY_AVAILABLE_SD_SIZE            = "availableSdSize";
    String MONITOR_KEY_CHANNEL                      = "channel";
    /**
     * Put into every map passed to uploadDfgaErrorEvent, replacing any caller value under the same
     * key.
     */
    String MONITOR_KEY_CLASS                        = "class";
    String MONITOR_KEY_DOMAIN                       = "domain";
    String MONITOR_KEY_ERROR_CODE                   = "errorCode";
    String MONITOR_KEY_ERROR_MESSAGE                = "errorMessage";
    String MONITOR_KEY_EVENT_KEY                    = "eventKey";
    String MONITOR_KEY_GAME_SEVER_NAME              = "gameServerName";
    /**
     * Together with taskId, names the group a counted call belongs to in DfgaMonitorMethodImpl and
     * starts the reported message.
     */
    String MONITOR_KEY_METHOD                       = "method";
    String MONITOR_KEY_MIIT_ERROR_CODE              = "miitErrorCode";
    String MONITOR_KEY_NATIVE_HEAP_FREE             = "nativeHeapFree";
    String MONITOR_KEY_NATIVE_HEAP_SIZE             = "nativeHeapSize";
    String MONITOR_KEY_NET_DELAY                    = "netDelay";
    String MONITOR_KEY_NET_ERROR_CODE               = "netErrorCode";
    String MONITOR_KEY_NET_LIB                      = "netLib";
    String MONITOR_KEY_NET_LIB_VERSION              = "netLibVersion";
    String MONITOR_KEY_RESPONSE_CODE                = "responseCode";
    String MONITOR_KEY_STACK_TRACE                  = "stackTrace";
    String MONITOR_KEY_TASK_ID                      = "taskId";
    String MONITOR_KEY_TASK_INFO                    = "taskInfo";
    String MONITOR_KEY_TASK_VERSION                 = "taskVersion";
    String MONITOR_KEY_TOTAL_MEM_SIZE               = "totalMemSize";
    String MONITOR_KEY_TOTAL_SD_SIZE                = "totalSdSize";
    String MONITOR_KEY_TYPE                         = "type";
    String MONITOR_KEY_URL                          = "url";
    String MONITOR_KEY_USER_ID                      = "userId";
    String MONITOR_KEY_ON_RESTART                   = "onRestart";
    String MONITOR_KEY_DISPOSE                      = "dispose";
    String MONITOR_KEY_CHECK_UPDATE                 = "checkUpdate";
    String MONITOR_KEY_CHECK_LOGIN                  = "checkLogin";
    String MONITOR_KEY_GET_DEVICE_ID                = "getDeviceId";
    String MONITOR_KEY_GET_DEVICE_INFO              = "getDeviceInfo";
    String MONITOR_KEY_SET_GOOGLE_PLAY_AD_ID        = "setGooglePlayAdId";
    String MONITOR_KEY_SET_AF_ID                    = "setAfId";
    String MONITOR_KEY_GAME_LOGIN_ERROR             = "gameLoginError";
    String MONITOR_KEY_GAME_LOGIN_CORRECT           = "gameLoginCorrect";
    String MONITOR_KEY_GAME_UPDATE_ERROR            = "gameUpdateError";
    String MONITOR_KEY_GAME_UPDATE_CORRECT          = "gameUpdateCorrect";
    String MONITOR_KEY_UPLOAD_NET_ERROR             = "uploadNetError";
    String MONITOR_KEY_UPLOAD_NET_CORRECT           = "uploadNetCorrect";
    String MONITOR_KEY_APP_LOGIN                    = "AppLogin";
    String MONITOR_KEY_INIT_APP_INFO                = "initAppInfo";
    String MONITOR_KEY_SET_DEBUG                    = "setDebug";
    String MONITOR_KEY_REGIST_SUPER_PROPERTIES      = "registSuperProperties";
    String MONITOR_KEY_UNREGIST_SUPER_PROPERTIES    = "unregistSuperProperties";
    String MONITOR_KEY_UPLOAD_EVENT                 = "uploadEvent";
    String MONITOR_KEY_SET_CHANNEL_NAME             = "setChannelName";

    /**
     * Counts one call; maps that serialize to identical JSON text share a counter.
     */
    void addEvent( LinkedHashMap<String, String> paramMap );
    /**
     * Drains the current window's counts; the base class calls it under its lock once more than
     * one second has passed.
     */
    void reset();
    /**
     * taskId must be digits only to be used as given; otherwise the stored task id replaces it.
     */
    void uploadDfgaErrorEvent( String taskId, int errorCode, String errorMessage, Map<String, String> paramMap );
    /**
     * Reports only when context is null; a taskId below 1 is sent as empty.
     */
    void validateContext( Context context, int taskId, int errorCode, Map<String, String> paramMap );
    /**
     * Reports only when taskId is below 1.
     */
    void validateTaskId(int taskId, int errorCode, Map<String, String> paramMap );
}
