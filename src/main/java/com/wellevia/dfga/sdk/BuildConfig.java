package com.wellevia.dfga.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    @Deprecated
    public static final String APPLICATION_ID = "com.wellevia.dfga.sdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "app";
    public static final int VERSION_CODE = 1653;
    public static final String VERSION_NAME = "1.3.0";
    public static final String SDK_TYPE = "SDK_TYPE_APP";
    public static final String CLIENT_LOG_HOST = "";
    public static final String MONITOR_LOG_HOST_1 = "";
    public static final String MONITOR_LOG_HOST_2 = "";
    public static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
    public static final String LIBRARY_PACKAGE_NAME = "com.wellevia.dfga.sdk";
}
