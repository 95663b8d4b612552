/*
 * Holds the identifiers of one task: task id, app id, channel id and a version string. Every
 * setter returns the same object so calls can be chained, and the four-argument constructor fills
 * all fields at once. BaseConfig.getConfigFromNet reads the app and task ids from it when it
 * builds a config request.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * DFGASDK 任务信息. <br>
 *
 */
public class TaskInfo {
    private int mTid;
    private int mAid;
    private int mChannelId;
    private String mTaskVersion;

    public int getAid() {
        return mAid;
    }

    public TaskInfo setAid(int aid) {
        mAid = aid;
        return this;
    }

    public int getTid() {
        return mTid;
    }

    public TaskInfo setTid(int tid) {
        mTid = tid;
        return this;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public TaskInfo setChannelId(int channelId) {
        mChannelId = channelId;
        return this;
    }

    public String getTaskVersion() {
        return mTaskVersion;
    }

    public TaskInfo setTaskVersion(String taskVersion) {
        mTaskVersion = taskVersion;
        return this;
    }

    public TaskInfo() {
    }

    /**
     * Arguments come in task, app, channel, version order.
     */
    public TaskInfo(int taskId, int appId, int channelId, String taskVersion) {
        mTid = taskId;
        mAid = appId;
        mChannelId = channelId;
        mTaskVersion = taskVersion;
    }

    @Override
    public String toString() {
        return "TaskInfo : " + "aid=" + mAid + ", tid=" + mTid + ", channelId=" + mChannelId
                + ", taskVersion=" + '\'' + mTaskVersion;
    }
}
