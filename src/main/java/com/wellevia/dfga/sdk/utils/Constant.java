/*
 * Groups the SDK's fixed settings into nested classes: upload priorities, placeholder values,
 * limits on batch size and upload interval, error codes, task ids, event type codes, check-mode
 * bit flags, monitor keys and special interval codes. Each group is only read, except APP_TASK,
 * which is a mutable static. Where a group has a default, it is defined in terms of its lower
 * bound, so changing the bound also moves the default.
 */
package com.wellevia.dfga.sdk.utils;

public class Constant {

    /**
     * http header 客户端日志的header
     */
    public static final String KEY_CLIENT_LOG_HEADER = "CL-Eve";

    public static final short OS_TYPE = 2;

    /**
     * http上传数据的优先级
     */
    public static final class EventPriority {
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;

    }

    /**
     * 几种状态的定义
     */
    public static final class DefaultValue {
        /**
         * NULL_MAP is the text of an empty JSON object, and NULL is an empty string rather than a
         * Java null, so a field that uses it serialises as "".
         */
        public static final String NULL_MAP = "{}";
        public static final String NULL = "";
        public static final String DEVICE_ROOTED = "1";
        /**
         * Four fixed MAC strings grouped as invalid values, so a reported address can be compared
         * against each of them.
         */
        public static final String INVALID_MAC_0 = "02:00:00:00:00:00";
        public static final String INVALID_MAC_1 = "02:00:00:00:00:FF";
        public static final String INVALID_MAC_2 = "02:00:00:00:00:FE";
        public static final String INVALID_MAC_3 = "02:00:00:00:00:FD";

    }

    /**
     * 上传的事件条数配置
     */
    public static class UploadSize {

        public static final int DB_EVENT_UPDATE_SIZE_MAX = 2500;
        public static final int DB_EVENT_UPDATE_SIZE_MIN = 50;
        /**
         * The default is tied to the minimum, so a batch starts at 50 events and the allowed range
         * is 50 to 2500.
         */
        public static final int DB_EVENT_UPDATE_SIZE_DEFAULT = DB_EVENT_UPDATE_SIZE_MIN;


    }

    /**
     * 上传时间间隔配置
     */
    public static class RcInterval {
        public static final int INTERVAL_MIN = 3;
        public static final int INTERVAL_MIN_MONITOR = 60;
        /**
         * The normal default equals the minimum of 3, while the monitor minimum and default are
         * both 60, and both kinds share the maximum of 3600.
         */
        public static final int INTERVAL_DEFAULT = INTERVAL_MIN;
        public static final int INTERVAL_DEFAULT_MONITOR = 60;
        /**
         * INTERVAL_APP_SCAN below evaluates to 24 * 60 * 60 = 86400, which is 24 hours expressed
         * in seconds.
         */
        public static final int INTERVAL_MAX = 3600;
        /**
         * 第三方应用扫描间隔时间
         */
        public static final int INTERVAL_APP_SCAN = 24 * 60 * 60;
    }

    /**
     * Not final, so any code can change it at runtime; its starting value of -1 lies outside the
     * positive TaskId values 1 to 3.
     */
    public static int APP_TASK = -1;

    /**
     * DFGA各种测试error code定义
     */
    public static final class DfgaError {
        /**
         * Codes 1000 to 1022 and 2000 to 2009 are each used once. 1021 is declared after 1022, so
         * a new code must be checked against the whole list and not only the last entry.
         */
        public static final int ERROR_CODE_INIT = 1000;
        public static final int ERROR_CODE_UPLOAD_EVENT = 1001;
        public static final int ERROR_CODE_NET_CORRECT = 1002;
        public static final int ERROR_CODE_NET_ERROR = 1003;
        public static final int ERROR_CODE_GAME_LOGIN_CORRECT = 1004;
        public static final int ERROR_CODE_GAME_LOGIN_ERROR = 1005;
        public static final int ERROR_CODE_CHECK_LOGIN = 1006;
        public static final int ERROR_CODE_CHECK_UPDATE = 1007;
        public static final int ERROR_CODE_DB_WRITE = 1008;
        public static final int ERROR_CODE_DB_READ = 1009;
        public static final int ERROR_CODE_DB_DELETE = 1010;
        public static final int ERROR_CODE_DB_OVERFLOW = 1011;
        public static final int ERROR_CODE_FUN_INVOKE_FREQUENT = 1012;
        public static final int ERROR_CODE_GAME_UPDATE_CORRECT = 1013;
        public static final int ERROR_CODE_GAME_UPDATE_ERROR = 1014;
        public static final int ERROR_CODE_SET_CPU_OR_GPU = 1015;
        public static final int ERROR_CODE_REGISTER_SUPER_PROPERTIES = 1016;
        public static final int ERROR_CODE_SET_DEBUG = 1017;
        public static final int ERROR_CODE_UNREGISTER_SUPER_PROPERTIES = 1018;
        public static final int ERROR_CODE_APP_LOGIN = 1019;
        public static final int ERROR_CODE_APP_LOGOUT = 1020;
        public static final int ERROR_CODE_SET_CHANNEL = 1022;
        /**
         * 暂停上报日志
         */
        public static final int ERROR_CODE_STOP_REPORTING_LOGX = 1021;


        public static final int ERROR_CODE_GET_DEVICE_INFO = 2000;
        public static final int ERROR_CODE_DB_CREATE = 2001;
        public static final int ERROR_CODE_DB_UPDATE = 2002;
        public static final int ERROR_CODE_ALARM = 2003;
        public static final int ERROR_CODE_CRASH = 2004;
        public static final int ERROR_CODE_ILLEGAL = 2005;
        public static final int ERROR_CODE_DB_DROP = 2006;

        public static final int ERROR_CODE_FIRST_START_UPLOAD = 2007;
        public static final int ERROR_CODE_ON_RESTART = 2008;
        public static final int ERROR_CODE_TIMEOUT = 2009;
    }

    /**
     * 网络检测结果的key
     */
    public static final class Key {
        public static final String NET_ERROR_KEY = "NetError";
        public static final String NET_CORRECT_KEY = "NetCorrect";
    }

    /**
     * 上传任务的task id 标记
     */
    public static final class TaskId {
        /**
         * Distinct positive ids, so a task's origin can be told apart by a plain integer
         * comparison.
         */
        public static final int LAOHU_TASK_ID = 1;
        public static final int ONE_TASK_ID = 2;
        public static final int GAME_TASK_ID = 3;
    }

    /**
     * 上传事件的类型标记
     */
    public static final class EventType {
        /**
         * These are string codes, not ints, and they differ from AppEventKey.EventType, which
         * holds the $type strings such as "track"; the two classes share a simple name.
         */
        public static final String TYPE_NORMAL = "1";
        public static final String TYPE_NET = "2";
        public static final String TYPE_APP_NORMAL = "5";
    }


    /**
     * 检测login与update事件
     */
    public static final class GameCheck {
        public static final String GAME_CHECK_LOGIN = "login";
        public static final String GAME_CHECK_UPDATE = "mxsupdate";

    }

    /**
     * 网络异常检测模式
     */
    public static final class CheckMode {
        /**
         * Single-bit flags, 1 and 2, so a mode can hold both (1 | 2 = 3), and each is tested with
         * a bitwise AND.
         */
        public static final int UPLOAD_EVENT = 0x01;
        public static final int SELF_CHECK = 0x01 << 1;
    }

    /**
     * 监控任务，debug模式发送指令，获取实例序号的标记
     */
    public static final String GET_EMULATOR_MONITOR_INDEX = "getemn";

    /**
     * 疑似模拟器的类型
     */
    public static final class IndexValue {
        /**
         * 可疑
         */
        public static final String SUSPECT_1 = "1";
        /**
         * 非常可疑
         */
        public static final String SUSPECT_2 = "2";
        /**
         * 确认自定义模拟器
         */
        public static final String AFFIRM_MONITOR = "100";
    }

    /**
     * 获取Emulator相关信息的实例
     */
    public static final class MonitorIndex {
        /**
         * 第三方APP数量
         */
        public static final String THIRD_APPS = "3rdApps";
        /**
         * 设备型号
         */
        public static final String MODEL = "dmd";

        /**
         * cpu温度
         */
        public static final String CPU_TEMPERATURE = "cpuTemperature";
        /**
         * 传感器数量
         */
        public static final String SENSOR_COUNT = "sensorCount";
        public static final String MAINBOARD = "mainboard";
        /**
         * Xposed 监测
         */
        public static final String XPOSED = "xposed";
        /**
         * 渠道
         */
        public static final String CHANNEL = "channel";
        /**
         * 基带
         */
        public static final String BASEBAND = "baseband";
        /**
         * 硬件名称
         */
        public static final String HARDWARE = "hardwareName";
        /**
         * 是否支持闪光灯
         */
        public static final String FLASHLIGHT = "flashlight";
        /**
         * 是否支持光电传感器
         */
        public static final String OPTICAL_SENSOR = "opticalSensor";
    }


    /**
     * 3rd Apps App列表的计算阀值
     */
    public static final int THRESHOLD_3RD_APP_COUNT = 20;

    /**
     * 上传间隔的特殊配置码
     */
    public static class IntervalConfig {
        /**
         * All three codes are negative, so they cannot collide with a valid interval, whose
         * minimum is 3.
         */
        public static final int INTERVAL_CODE_STOP_UPLOAD_AND_CLEAR = -1;
        public static final int INTERVAL_CODE_STOP_ALL = -2;
        public static final int STOP_TO_LOAD_MIIT_SDK = -3;
    }

    /*
     * for debug: device name
     */
    public static final String DEBUG_DEVICE_NAME = "$$tanshusdktrue$$";

    /**
     * 当前SDK版本
     */
    public static final String SDK_VERSION = "1.3.0";
    /**
     * 事件value长度的限制
     */
    public static final int MAX_APP_EVENT_VALUE_SIZE = 50;

}
