/*
 * Holds one game record for Gson, keyed by plain JSON names such as id, gameName, flag, sdkId and
 * createTime. Its setters return void, so unlike the other beans they cannot be chained.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 游戏实体类
 */
public class Game {
    @Expose
    @SerializedName("id")
    private int mId;

    @Expose
    @SerializedName("gameName")
    private String mGameName;

    @Expose
    @SerializedName("flag")
    private int mFlag;

    @Expose
    @SerializedName("sdkId")
    private int mSdkId;

    /**
     * createTime is a long here, whereas ServerIp keeps its update time as a String.
     */
    @Expose
    @SerializedName("createTime")
    private long mCreateTime;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String mGameName) {
        this.mGameName = mGameName;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int mFlag) {
        this.mFlag = mFlag;
    }

    public int getSdkId() {
        return mSdkId;
    }

    public void setSdkId(int mSdkId) {
        this.mSdkId = mSdkId;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    @Override
    public String toString() {
        return "Game{" +
                "mId=" + mId +
                ", mGameName='" + mGameName + '\'' +
                ", mFlag=" + mFlag +
                ", mSdkId=" + mSdkId +
                ", mCreateTime=" + mCreateTime +
                '}';
    }
}
