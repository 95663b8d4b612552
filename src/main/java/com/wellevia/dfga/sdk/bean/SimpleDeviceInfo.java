/*
 * Holds basic device fields that are annotated both for Gson and as ORMLite columns. The class
 * itself has no @DatabaseTable and its fields are protected. A subclass marked as a table would
 * persist these columns, because ORMLite reads annotated fields of superclasses. Setters return
 * this for chaining.
 */
package com.wellevia.dfga.sdk.bean;

import com.wellevia.dfga.sdk.utils.Constant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * 设备 打点基础信息
 */
public class SimpleDeviceInfo {
    /**
     * JSON keys and column names differ: sdk is stored as sdkVersion, dc as deviceCarrier and os
     * as osType, while ip and net match.
     */
    @Expose
    @SerializedName("sdk")
    @DatabaseField(columnName = "sdkVersion")
    protected String sdkVersion;

    /**
     * ip, net and deviceCarrier default to Constant.DefaultValue.NULL; sdkVersion and osType start
     * as Java null.
     */
    @Expose
    @SerializedName("ip")
    @DatabaseField(columnName = "ip")
    protected String ip = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("net")
    @DatabaseField(columnName = "net")
    protected String net = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("dc")
    @DatabaseField(columnName = "deviceCarrier")
    protected String deviceCarrier = Constant.DefaultValue.NULL;

    @Expose
    @SerializedName("os")
    @DatabaseField(columnName = "osType")
    protected String osType;

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Setters return the SimpleDeviceInfo type, so a chain that starts on a subclass instance
     * loses the subclass type after the first call.
     */
    public SimpleDeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public SimpleDeviceInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getNet() {
        return net;
    }

    public SimpleDeviceInfo setNet(String net) {
        this.net = net;
        return this;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public SimpleDeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public String getOsType() {
        return osType;
    }

    public SimpleDeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    @Override
    public String toString() {
        return "SimpleDeviceInfo{" +
                "sdkVersion='" + sdkVersion + '\'' +
                ", ip='" + ip + '\'' +
                ", net='" + net + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", osType='" + osType + '\'' +
                '}';
    }
}
