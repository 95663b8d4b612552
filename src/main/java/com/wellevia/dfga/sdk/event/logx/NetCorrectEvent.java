/*
 * Builds a successful-request event. The Builder carries the url, response code and delay, and the
 * constructor passes the fixed "NetCorrect" key, the hint map and the priority to LogxEvent.
 * getNetwork packs these values into the JSON string that BaseEvent stores in the record.
 */
package com.wellevia.dfga.sdk.event.logx;

import android.content.Context;

import com.wellevia.dfga.sdk.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class NetCorrectEvent extends LogxEvent {


    private String mUrl;
    private String mResponseCode;
    private int mNetDelay;

    public NetCorrectEvent(Builder builder) {
        // The Builder's context must be set, since BaseEvent calls getApplicationContext on it.
        super(builder.context, builder.taskId, "NetCorrect", builder.hintHashMap, builder.priority);
        this.mUrl = builder.mUrl;
        this.mResponseCode = builder.mResponseCode;
        this.mNetDelay = builder.mNetDelay;
    }

    @Override
    protected String getNetwork(int aid) {
        // ndl is written as a JSON number while rcd stays a string; ipl is whatever
        // StringUtils.getIpList returns for mUrl.
        JsonObject netErroJsonObject = new JsonObject();
        netErroJsonObject.addProperty("rcd", mResponseCode);
        netErroJsonObject.addProperty("ndl", mNetDelay);
        netErroJsonObject.addProperty("url", mUrl);
        String ipl = StringUtils.getIpList(mUrl);
        Logger.d("ipl:" + ipl);
        netErroJsonObject.addProperty("ipl", ipl);
        return netErroJsonObject.toString();
    }

    @Override
    protected String getEventUrl() {
        // The raw url, unchanged, becomes the record's url field.
        return mUrl;
    }


    public static class Builder {
        private Context context;
        private int taskId;
        private int priority;
        private Map<String, String> hintHashMap;
        private String mUrl;
        private String mResponseCode;
        /**
         * Left at 0 when setmNetDelay is never called, so it is then reported as ndl 0.
         */
        private int mNetDelay;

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

        public Builder setmNetDelay(int mNetDelay) {
            this.mNetDelay = mNetDelay;
            return this;
        }

        public NetCorrectEvent build() {
            return new NetCorrectEvent(this);
        }
    }


}
