/*
 * Describes one server address entry for Gson: numeric id, name, IP text and update time. It can
 * be filled through the four-argument constructor or through setters that return this for
 * chaining.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerIp {

    @Expose
    @SerializedName("id")
    private int mId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("ip")
    private String mIp;

    /**
     * The update time is kept as a String, so no date parsing happens during Gson mapping.
     */
    @Expose
    @SerializedName("updateTime")
    private String mUpdateTime;

    public ServerIp() {

    }

    /**
     * The parameter Ip is stored in mIp; the argument order is id, name, ip, then update time.
     */
    public ServerIp(int id, String name, String Ip, String updateTime) {
        mId = id;
        mName = name;
        mIp = Ip;
        mUpdateTime = updateTime;
    }

    @Override
    public String toString() {
        return "ServerIp{" +
                "id=" + mId +
                ", name='" + mName + '\'' +
                ", ip='" + mIp + '\'' +
                ", updateTime='" + mUpdateTime + '\'' +
                '}';
    }

    public int getId() {
        return mId;
    }

    public ServerIp setId(int id) {
        mId = id;
        return this;
    }

    public String getName() {
        return mName;
    }

    public ServerIp setName(String name) {
        mName = name;
        return this;
    }

    public String getIp() {
        return mIp;
    }

    public ServerIp setIp(String ip) {
        mIp = ip;
        return this;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public ServerIp setUpdateTime(String updateTime) {
        mUpdateTime = updateTime;
        return this;
    }
}
