/*
 * Bundles a network check for Gson: a user id under uid, a LoginCheckDetailResult under det and a
 * list of UpdateCheckResult under data. It can be built in one constructor call or through chained
 * setters.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetCheckBean {
    @Expose
    @SerializedName("uid")
    private String mUid;
    @Expose
    @SerializedName("det")
    private LoginCheckDetailResult mDetail;
    /**
     * The list is stored as passed in, with no copy, so later changes by the caller show up in
     * this bean.
     */
    @Expose
    @SerializedName("data")
    private List<UpdateCheckResult> mData;

    public NetCheckBean() {
    }

    /**
     * Stores the three arguments directly; any of them may be null.
     */
    public NetCheckBean(String uid, LoginCheckDetailResult detail, List<UpdateCheckResult> data) {
        mUid = uid;
        mDetail = detail;
        mData = data;
    }

    public String getUid() {
        return mUid;
    }

    public NetCheckBean setUid(String uid) {
        mUid = uid;
        return this;
    }

    public LoginCheckDetailResult getDetail() {
        return mDetail;
    }

    public NetCheckBean setDetail(LoginCheckDetailResult detail) {
        mDetail = detail;
        return this;
    }

    public List<UpdateCheckResult> getData() {
        return mData;
    }

    public NetCheckBean setData(List<UpdateCheckResult> data) {
        mData = data;
        return this;
    }

    @Override
    public String toString() {
        return "NetCheckBean{" +
                "mUid='" + mUid + '\'' +
                ", mDetail=" + mDetail +
                ", mData=" + mData +
                '}';
    }
}
