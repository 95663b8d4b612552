/*
 * Defines the shared string keys for the event SDK: event names such as $AppStart, property keys
 * attached to events, and the values and inner keys used in uploaded HTTP data. Keys are plain
 * static strings compared by value, so a change here changes what is sent. Six of the property
 * keys are also collected into nativeFirstKeysSet when the class loads, and callers can test that
 * set to decide which properties should take their value from the native side.
 */
package com.wellevia.dfga.sdk.utils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * 通用的事件的key定义
 */

public class AppEventKey {

    /**
     * Fields declared without final, like this one, can be reassigned by any caller at runtime,
     * and every reader then sees the new value; only the final ones are fixed constants.
     */
    public static String EVENT_EVENT = "$event";

    public static String EVENT_TIME = "$time";

    //登录ID
    public static final String EVENT_KEY_LOGIN_ID = "$login_id";


    //会话标识id
    public static final String EVENT_KEY_SESSION = "$session";

    //type事件类型
    public static String EVENT_TYPE = "$type";

    public static String EVENT_PROJECT = "$project";

    public static String EVENT_CLIENT_TIME = "$client_time";
    public static String EVENT_PROPERTIES = "$properties";

    /**
     * These four keys share the $error_ prefix with EVENT_EXCEPTION below and sit beside the
     * $AppSDKNetworkError event name, which groups them as the properties of a network error
     * report.
     */
    public static String EVENT_NET_ERROR_URL = "$error_url";
    public static String EVENT_NET_ERROR_TIME = "$error_time";
    public static String EVENT_NET_ERROR_CODE = "$error_code";
    public static String EVENT_NET_ERROR_MSG = "$error_msg";

    public static final String APP_SDK_NET_ERROR = "$AppSDKNetworkError";
    public static String EVENT_DEVICE_ID = "$device_id";

    // 是否上传过数据
    public static String EVENT_NO_DATA_UPLOADED = "$no_data_uploaded";

    public static String EVENT_DURATION = "$event_duration";

    // 是否是首次登陆
    public static String IS_FIRST_LOGIN = "$is_first_login";

    public static String EVENT_EXCEPTION = "$error_exception";

    /**
     * 是否是首次启动
     */
    public static final String EVENT_KEY_IS_FIRST_TIME = "$is_first_time";
    /**
     * 是否是后台启动
     */
    public static final String EVENT_KEY_IS_RESUME_FROM_BACKGROUND = "$is_resume_from_background";
    // 是否来自H5的事件
    public static String APP_IS_FROM_H5_EVENT = "is_from_h5_event";
    /**
     * EVENT_KEY_LIB and EVENT_KEY_LIB_VERSION are final and are two of the six entries in
     * szNativeFirstKeys below.
     */
    public static final String EVENT_KEY_LIB = "$lib";
    public static final String EVENT_KEY_LIB_VERSION = "$lib_version";
    public static final String EVENT_KEY_OS = "$os";
    public static String EVENT_MD5 = "$md5";
    //应用程序启动（对应离开事件：$AppEnd）
    public static String APP_START = "$AppStart";
    //页面浏览
    public static String APP_VIEW_SCREEN = "$AppViewScreen";
    //标题/内容
    public static String TITLE = "$title";
    public static String SCREEN_NAME = "$screen_name";
    //应用程序离开（对应进入事件：$AppStart）
    public static String APP_END = "$AppEnd";
    public static String APP_INSTALL = "$AppInstall";
    //应用登录
    public static String APP_LOGIN = "$AppLogin";

    /**
     * 应用版本号
     */
    public static final String EVENT_KEY_APP_VERSION = "$app_version";
    /**
     * 应用构建版本号
     */
    public static final String EVENT_KEY_APP_BUILD_VERSION = "$app_build_version";
    /**
     * 渠道
     */
    public static final String EVENT_KEY_APP_DOWNLOAD_CHANNEL = "$app_download_channel";
    /**
     * 包名
     */
    public static final String EVENT_KEY_PACKAGE_NAME = "$package_name";

    /**
     * 设备名称
     */
    public static final String EVENT_KEY_DEVICE_NAME = "$device_name";
    /**
     * IDFV
     */
    public static final String EVENT_KEY_IDFV = "$idfv";
    /**
     * 广告ID
     */
    public static final String EVENT_KEY_ADID = "$ad_id";
    /**
     * 设备品牌
     */
    public static final String EVENT_KEY_DEVICE_BRAND = "$device_brand";
    /**
     * 设备IP
     */
    public static final String EVENT_KEY_DEVICE_IP = "$device_ip";
    /**
     * 设备型号
     */
    public static final String EVENT_KEY_DEVICE_MODEL = "$device_model";
    /**
     * 操作系统版本
     */
    public static final String EVENT_KEY_OS_VERSION = "$os_version";
    /**
     * 设备磁盘总容量
     */
    public static final String EVENT_KEY_DEVICE_DISK = "$device_disk";
    /**
     * 设备内存总容量
     */
    public static final String EVENT_KEY_DEVICE_MEMORY = "$device_memory";
    /**
     * 设备国家
     */
    public static final String EVENT_KEY_DEVICE_COUNTRY = "$device_country";
    /**
     * 设备语言
     */
    public static final String EVENT_KEY_DEVICE_LANGUAGE = "$device_language";
    /**
     * 设备时区
     */
    public static final String EVENT_KEY_DEVICE_TIME_ZONE = "$device_time_zone";

    /**
     * 屏幕方向
     */
    public static final String EVENT_KEY_SCREEN_ORIENTATION = "$screen_orientation";
    /**
     * 屏幕宽
     */
    public static final String EVENT_KEY_SCREEN_WIDTH = "$screen_width";
    /**
     * 屏幕高
     */
    public static final String EVENT_KEY_SCREEN_HEIGHT = "$screen_height";
    /**
     * 是否使用WiFi
     */
    public static final String EVENT_KEY_IS_WIFI = "$is_wifi";
    /**
     * ANDROID ID
     */
    public static final String EVENT_KEY_ANDROID_ID = "$android_id";

    /**
     * IMEI
     */
    public static final String EVENT_KEY_IMEI = "$imei";

    /**
     * IDFA
     */
    public static final String EVENT_KEY_IDFA = "$idfa";

    /**
     * OAID
     */
    public static final String EVENT_KEY_OAID = "$oaid";

    /**
     * 联网类型
     */
    public static final String EVENT_KEY_NET_TYPE = "$network_type";

    /**
     * 运营商
     */
    public static final String EVENT_KEY_NETWORK_CARRIER_CODE = "$network_carrier_code";

    /**
     * 优先使用native端取值的事件属性
     */
    private static String[] szNativeFirstKeys = {
            AppEventKey.EVENT_KEY_SESSION, //会话ID
            AppEventKey.EVENT_KEY_IS_FIRST_TIME, //首次启动标记
            AppEventKey.EVENT_KEY_LOGIN_ID, //登录ID
            AppEventKey.EVENT_KEY_NET_TYPE, // 网络类型
            AppEventKey.EVENT_KEY_LIB,  //类型
            AppEventKey.EVENT_KEY_LIB_VERSION, //版本号
    };
    /**
     * Built once during static initialisation from the six-entry array above, which is why that
     * array must be declared first; the set gives constant-time lookups. It is public and mutable,
     * so any add or remove affects every caller that checks it.
     */
    public static HashSet<String> nativeFirstKeysSet = new HashSet<String>(Arrays.asList(szNativeFirstKeys));

    /**
     * http上传数据的type字段取值,譬如$type:`track`
     */
    public class EventType {
        public static final String USER_INFO = "userinfo";
        public static final String SDKLOG = "sdkerror";
        public static final String TRACK = "track";
    }

    /**
     * http上传数据特殊字段内key
     */
    public class EventKey {

        public static final String USER_SET = "user_set";
        public static final String USER_ADD = "user_add";
        public static final String INTERNAL_ERROR = "internal_error";

    }
}
