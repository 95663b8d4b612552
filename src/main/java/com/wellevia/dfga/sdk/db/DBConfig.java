/*
 * Constants for the SQLite store: the ORMLite config file, the database name and schema version,
 * the event cap, and the entity classes whose tables DBHelper creates.
 */
package com.wellevia.dfga.sdk.db;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public final class DBConfig extends OrmLiteConfigUtil {
    // CONFIG FILE  name
    static final String CONFIG_FILE_NAME = "ormLite_config";

    public static final int MAX_COUNT_OF_EVENTS = 10000;
    public static final int SEVEN_DAYS = 7;

    // DATABASE_NAME
    static final String DATABASE_NAME = "dfga_sdk_db1.db";

    // DATABASE_VERSION
    static final int VERSION_260 = 5;
    static final int DATABASE_VERSION = 6;
    static long DATABASE_MAX_SIZE = 20 * 1024 * 1024;

    /**
     * AppEvent is not listed here; DBHelper creates its table separately.
     */
    static final Class<?>[] classes = {DeviceInfo.class, Event.class};

}
