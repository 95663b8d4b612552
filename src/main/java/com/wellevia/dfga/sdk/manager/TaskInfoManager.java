/*
 * Holds TaskInfo records built from DfgaConfig, keyed by task id as a string. Each record is kept
 * in memory and saved through PreferencesTools, so getTaskInfo can fall back to the stored copy
 * when the id is not in memory. The singleton is created on first getInstance by the holder class.
 * checkTaskInfo validates the ids before a record is used, and getAllTaskInfo joins the in-memory
 * records into one string.
 */
package com.wellevia.dfga.sdk.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.DfgaConfig;
import com.wellevia.dfga.sdk.bean.TaskInfo;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于维护和保存taskinfo信息的类
 */
public class TaskInfoManager {

    /**
     * Keys are String.valueOf(tid), the form used by every lookup in this class.
     */
    private HashMap<String, TaskInfo> mTaskInfoMap;

    private TaskInfoManager() {
        mTaskInfoMap = new HashMap<>();
    }

    public static TaskInfoManager getInstance() {
        return TaskInfoManagerHolder.INSTANCE;
    }

    /**
     * Class loading of the holder creates the instance lazily and only once, without explicit
     * locking.
     */
    private static class TaskInfoManagerHolder {
        private static final TaskInfoManager INSTANCE = new TaskInfoManager();
    }

    public synchronized void init(Context context, DfgaConfig dfgaConfig) {
        int tid = dfgaConfig.taskId;
        TaskInfo taskInfo = new TaskInfo(tid, dfgaConfig.appId, dfgaConfig.channelId, dfgaConfig.taskVersion);
        // Calling init again with the same task id replaces the earlier record in memory and in
        // preferences.
        mTaskInfoMap.put(String.valueOf(tid), taskInfo);
        PreferencesTools.putTaskInfo(context, taskInfo);
        // Reads the record back from preferences and logs it.
        Logger.e(PreferencesTools.getTaskInfo(context, tid).toString());
    }

    public synchronized TaskInfo getTaskInfo(Context context, int tid) {
        TaskInfo taskInfo;
        if (mTaskInfoMap.containsKey(String.valueOf(tid))) {
            taskInfo = mTaskInfoMap.get(String.valueOf(tid));
            Logger.v("get TaskInfo from memory taskInfo:" + taskInfo);
        } else {
            // A record read from disk is not added to the map, so each miss reads preferences
            // again.
            taskInfo = PreferencesTools.getTaskInfo(context, tid);
            Logger.v("get TaskInfo from disk taskInfo:" + taskInfo);
        }
        return taskInfo;

    }

    /**
     * 对taskinfo的数据进行检查
     */
    public boolean checkTaskInfo(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        } else if (taskInfo.getTid() <= 0) {
            Logger.e("taskInfo: tid = " + taskInfo.getTid());
            // In debug mode an invalid id throws instead of returning false. tid is checked before
            // aid, so a record with tid 0 and aid 0 reports the tid.
            if (Logger.isDebugMode()) {
                throw new IllegalStateException("please call init app info first. tid = " + taskInfo.getTid());
            }
            return false;
        } else if (taskInfo.getAid() <= 0) {
            Logger.e("taskInfo: aid = " + taskInfo.getAid());
            if (Logger.isDebugMode()) {
                throw new IllegalStateException("please call initAppInfo first. aid:" + taskInfo.getAid());
            }
            return false;
        }
        return true;
    }

    /**
     * Joins the in-memory records with ", ", for example "A, B" for two records, in HashMap
     * iteration order. Records only on disk are not included.
     */
    public String getAllTaskInfo() {
        StringBuilder sb = new StringBuilder();
        for (Iterator<Map.Entry<String, TaskInfo>> iterator = mTaskInfoMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, TaskInfo> entry = iterator.next();
            TaskInfo taskInfo = entry.getValue();
            sb.append(taskInfo.toString());
            if (iterator.hasNext()) {
                sb.append(", ");
            }

        }
        return sb.toString();
    }
}
