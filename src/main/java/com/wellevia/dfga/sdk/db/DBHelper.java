/*
 * Opens DBConfig.DATABASE_NAME at DATABASE_VERSION through ORMLite's SQLite helper. On first
 * creation it creates the tables for DBConfig.classes and then AppEvent. On upgrade it adds
 * columns to the Event and DeviceInfo tables, runs the v1.2.0 migration for versions below 2, and
 * adds the AppEvent table for version 5 and older. Table-creation errors are logged and reported
 * through DatabaseUtils.uploadDfgaErrorEvent with code 2001 instead of thrown, so opening goes on.
 */
package com.wellevia.dfga.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.Map;

final class DBHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = "DBHelper";
    private Context mContext;

    DBHelper(Context context) {
        super(context, DBConfig.DATABASE_NAME, null, DBConfig.DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        for (Class<?> dataClass : DBConfig.classes) {
            this.createTable(connectionSource, dataClass, "onCreate");
        }
        this.createTable(connectionSource, AppEvent.class, "onCreate");
    }

    /**
     * createTableIfNotExists leaves an existing table untouched, so repeat calls are harmless;
     * method only labels the error report.
     */
    private void createTable(ConnectionSource connectionSource, Class dataClass, String method) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, dataClass);
        } catch (Exception e) {
            Logger.e(StringUtils.getStackTrace(e));
            Map<String, String> params = new HashMap<>();
            params.put("class", this.getClass().getName());
            params.put("method", method);
            params.put("table", dataClass.getName());
            DatabaseUtils.uploadDfgaErrorEvent(mContext, 2001, e.toString(), params);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Since the helper passes DATABASE_VERSION as the new version, every upgrade passes this
        // test.
        if (oldVersion < DBConfig.DATABASE_VERSION) {
            Logger.d(TAG, "DfgaSDK onUpgrade database from:" + oldVersion + "to:" + newVersion);
            DatabaseUtils.upgradeTable(mContext, sqLiteDatabase, connectionSource, Event.class, DatabaseUtils.OPERATION_TYPE.ADD);
            DatabaseUtils.upgradeTable(mContext, sqLiteDatabase, connectionSource, DeviceInfo.class, DatabaseUtils.OPERATION_TYPE.ADD);
            if (oldVersion < 2) {
                DatabaseUtils.upgradeFromV1_2_0(mContext, sqLiteDatabase);
            }
        }
        // This check runs apart from the one above, so a database at version 5 or older gets both
        // the column additions and the AppEvent table.
        if (oldVersion <= DBConfig.VERSION_260) {
            version260(connectionSource);
        }
    }

    /**
     * Reuses createTable, so an AppEvent table that already exists is kept as it is.
     */
    private void version260(ConnectionSource connectionSource) {
        this.createTable(connectionSource, AppEvent.class, "version260");
    }

}
