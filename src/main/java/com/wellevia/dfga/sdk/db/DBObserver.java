/*
 * Watches the SDK database file for writes and, whenever the file exceeds
 * DBConfig.DATABASE_MAX_SIZE, sends PeriodicTimer a limitation event. handleDbOverflow, reached
 * through DBManager, then deletes a number of events proportional to the excess and uploads a
 * report of the outcome.
 */
package com.wellevia.dfga.sdk.db;

import android.content.Context;
import android.os.FileObserver;
import android.util.Log;

import com.wellevia.dfga.sdk.manager.PeriodicTimer;
import com.wellevia.dfga.sdk.service.IOActionType;
import com.wellevia.dfga.sdk.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class DBObserver extends FileObserver {
    private static final String TAG = "DBObserver";
    private String mPath;
    private Context mContext;
    /**
     * Stops handleDbOverflow from starting a second trim while one is still running; it is set
     * back to true at the end of each run.
     */
    private volatile boolean mDeleteFinish = true;

    DBObserver(Context context) {
        // Watches only MODIFY events on the database path, and startWatching below starts delivery
        // at once.
        super(context.getDatabasePath("dfga_sdk_db1.db").getAbsolutePath(), FileObserver.MODIFY);
        mContext = context;
        mPath = mContext.getDatabasePath("dfga_sdk_db1.db").getAbsolutePath();
        startWatching();
        Logger.d("db monitor path = " + mPath);
    }

    @Override
    public void onEvent(int i, String s) {
        if (i == MODIFY) {
            monitorWriteData();
        }
    }

    /**
     * Checks the file length on each write and only signals the timer; the trimming itself happens
     * later in handleDbOverflow.
     */
    private void monitorWriteData() {
        File file = new File(mPath);
        if (file.length() > DBConfig.DATABASE_MAX_SIZE) {
            Log.e(TAG, "dbmax, monitorWriteData() reached max limitation");
            PeriodicTimer.sendEvent(IOActionType.REACHED_DB_FILE_LIMITATION, 0L);
        }
    }

	void handleDbOverflow() {
		File file = new File(mPath);
		long totalEventSize = DBManager.getInstance().getEventSize(mContext);
		// 数据库文件当前大小
		long lengthBeforeDelete = file.length();
		// Keeps the share of events that fits under the limit and deletes the rest. For example,
		// 1000 events in a 12,000,000-byte file with a 10,000,000-byte limit gives 1000 minus
		// about 833, so about 167. A file at or under the limit gives zero or less, so nothing is
		// deleted.
		long deleteEventSize = (long) (totalEventSize
				- DBConfig.DATABASE_MAX_SIZE * totalEventSize / lengthBeforeDelete);
		Logger.d("dbmax, deleteEventSize = " + deleteEventSize + ", mDeleteFinish = " + mDeleteFinish);

		if (mDeleteFinish && deleteEventSize >= 1) {
			mDeleteFinish = false;
			DBManager.getInstance().deleteTopEvent(mContext, deleteEventSize);

			// check result
			long eventSize = DBManager.getInstance().getEventSize(mContext);
			boolean result = eventSize < DBConfig.DATABASE_MAX_SIZE;
			Logger.e("dbmax, result = " + result + ", eventSize = " + eventSize);

			// error log
			uploadDbOverflowEvent(lengthBeforeDelete, file, totalEventSize, deleteEventSize, result);

			mDeleteFinish = true;
		}
	}

	/**
	 * The report goes out whether or not the trim succeeded, and includes the file length both
	 * before and after.
	 */
	private void uploadDbOverflowEvent(long lengthBeforeDelete, File file, long totalEventSize, long deleteEventSize,
			boolean result) {
		Map<String, String> extras = new HashMap<>();
		extras.put("class", this.getClass().getName());
		extras.put("method", "monitorWriteData");
		extras.put("lengthBeforeDelete", String.valueOf(lengthBeforeDelete));
		extras.put("lengthAfterDelete", String.valueOf(file.length()));
		extras.put("totalEventSize", String.valueOf(totalEventSize));
		extras.put("deleteEventSize", String.valueOf(deleteEventSize));
		extras.put("deleteResult", result ? "success" : "fail");

		extras.put("totalSpace", String.valueOf(file.getTotalSpace()));
		extras.put("usableSpace", String.valueOf(file.getUsableSpace()));
		extras.put("lastModified", String.valueOf(file.lastModified()));
		DatabaseUtils.uploadDfgaErrorEvent(mContext, 1011, "本地日志到达最大存储限制",
				extras);
	}
}
