/*
 * Thin wrapper over the deviceinfo DAO, which is obtained from DBHelper once at construction and
 * shared by all methods.
 */
package com.wellevia.dfga.sdk.db;

import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Wraps the ORMLite DAO for the deviceinfo table.
 */
final class DeviceHelper {

    private RuntimeExceptionDao<DeviceInfo, Long> mDeviceDao;

    DeviceHelper(DBHelper dbHelper) {
        mDeviceDao = dbHelper.getRuntimeExceptionDao(DeviceInfo.class);
    }

    /**
     * 按id升序取第一条设备记录
     */
    List<DeviceInfo> getDeviceTop() throws SQLException {
        // Returns a list holding only the row with the lowest id, or an empty list when the table
        // has no rows.
        return mDeviceDao.queryBuilder().orderBy("id", true).limit(1L).query();
    }

    int deleteUploadedDevices() throws SQLException {
        // A delete builder with no where clause removes every row in the table and returns the
        // number deleted.
        return mDeviceDao.deleteBuilder().delete();
    }

    DeviceInfo insertUnUploadDevices(final DeviceInfo device) throws Exception {
        return mDeviceDao.callBatchTasks(new Callable<DeviceInfo>() {
            @Override
            public DeviceInfo call() throws Exception {
                // Runs inside callBatchTasks so the insert executes as one batch unit;
                // createIfNotExists inserts only when no row with the object's id exists.
                return mDeviceDao.createIfNotExists(device);
            }
        });
    }

    /**
     * 用device覆盖id为row的记录，返回更新的行数
     */
    int updateDeviceInfo(DeviceInfo device, long row) {
        // setId mutates the object passed in, so the caller's DeviceInfo keeps the new id; the
        // long row is cast to int and must fit.
        return mDeviceDao.update(device.setId((int) row));
    }
}
