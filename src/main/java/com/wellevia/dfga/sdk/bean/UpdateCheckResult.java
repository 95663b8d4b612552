/*
 * Carries the answer to an update check as a Gson model. With a Gson instance that requires
 * @Expose, only the marked fields take part, and each is bound to the JSON key named in its
 * @SerializedName. Setters return the object itself so they can be chained.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  此类是检查更新返回的数据. <br>
 *
 */
public class UpdateCheckResult implements Serializable {
    @Expose
    @SerializedName("url")
    private String mUrl;
    @Expose
    @SerializedName("ip")
    private String mIp;
    /**
     * Bound to the JSON key md5, while its accessors use the name clientMd5.
     */
    @Expose
    @SerializedName("md5")
    private String mClientMd5;

    public UpdateCheckResult() {
    }

    public UpdateCheckResult(String url, String ip, String clientMd5) {
        this.mUrl = url;
        this.mIp = ip;
        this.mClientMd5 = clientMd5;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null field prints as 'null'.
        return "UpdateCheckResult{" + "mUrl='" + mUrl + '\'' + ", mIp='" + mIp + '\''
                + ", mClientMd5='" + mClientMd5 + '\'' + '}';
    }

    public String getUrl() {
        return mUrl;
    }

    public UpdateCheckResult setUrl(String url) {
        mUrl = url;
        return this;
    }

    public String getIp() {
        return mIp;
    }

    public UpdateCheckResult setIp(String ip) {
        mIp = ip;
        return this;
    }

    public String getClientMd5() {
        return mClientMd5;
    }

    public UpdateCheckResult setClientMd5(String clientMd5) {
        mClientMd5 = clientMd5;
        return this;
    }
}
