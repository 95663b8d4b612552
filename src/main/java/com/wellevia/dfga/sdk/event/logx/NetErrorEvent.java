/*
 * Builds a failed-request event that reports the caller's url, error code, response code and
 * network library details. The constructor is private, so instances come only from Builder.build,
 * which passes the fixed "NetError" key, the hint map and the priority to LogxEvent. BaseEvent
 * later calls getNetwork for the JSON string and getEventUrl for the record's url.
 */
package com.wellevia.dfga.sdk.event.logx;

import android.content.Context;

import com.wellevia.dfga.sdk.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetErrorEvent extends LogxEvent {


    private String mUrl;
    private String mResponseCode;
    private String mNetErrorCode;
    private String mNetLib;
    private String mNetLibVersion;

    private NetErrorEvent(Builder builder) {
        // The Builder's context must be set, since BaseEvent calls getApplicationContext on it; an
        // unset priority passes 0.
        super(builder.context, builder.taskId, "NetError", builder.hintHashMap, builder.priority);
        this.mUrl = builder.mUrl;
        this.mResponseCode = builder.mResponseCode;
        this.mNetErrorCode = builder.mNetErrorCode;
        this.mNetLib = builder.mNetLib;
        this.mNetLibVersion = builder.mNetLibVersion;
    }

    @Override
    protected String getNetwork(int aid) {
        JsonObject netErroJsonObject = new JsonObject();
        // Unlike GameErrorEvent, the url is used exactly as given, so a comma-separated list
        // reaches getHoaAndIpl whole.
        netErroJsonObject.addProperty("url", mUrl);
        netErroJsonObject.addProperty("nec", mNetErrorCode);
        netErroJsonObject.addProperty("rcd", mResponseCode);
        netErroJsonObject.addProperty("nlb", mNetLib);
        netErroJsonObject.addProperty("nlv", mNetLibVersion);
        // hoa and ipl are read by key from the map that getHoaAndIpl builds for this url.
        Map<String, String> m = StringUtils.getHoaAndIpl(mUrl);
        netErroJsonObject.addProperty("hoa", m.get("hoa"));
        netErroJsonObject.addProperty("ipl", m.get("ipl"));
        netErroJsonObject.addProperty("dnl", StringUtils.getDNSLocal());
        return netErroJsonObject.toString();
    }

    @Override
    protected String getEventUrl() {
        // The same raw url also becomes the record's url field.
        return mUrl;
    }


    public static class Builder {
        private Context context;
        private int taskId;
        private int priority;
        private Map<String, String> hintHashMap;
        private String mUrl;
        private String mResponseCode;
        private String mNetErrorCode;
        private String mNetLib;
        private String mNetLibVersion;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setHintHashMap(Map<String, String> hintHashMap) {
            this.hintHashMap = hintHashMap;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setmUrl(String mUrl) {
            this.mUrl = mUrl;
            return this;
        }

        public Builder setmResponseCode(String mResponseCode) {
            this.mResponseCode = mResponseCode;
            return this;
        }

        public Builder setmNetErrorCode(String mNetErrorCode) {
            this.mNetErrorCode = mNetErrorCode;
            return this;
        }

        public Builder setmNetLib(String mNetLib) {
            this.mNetLib = mNetLib;
            return this;
        }

        public Builder setmNetLibVersion(String mNetLibVersion) {
            this.mNetLibVersion = mNetLibVersion;
            return this;
        }

        public NetErrorEvent build() {
            return new NetErrorEvent(this);
        }
    }


}
