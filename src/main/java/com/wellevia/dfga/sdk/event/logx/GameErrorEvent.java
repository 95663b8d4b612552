/*
 * Builds a network error event whose url field is made from the first address in mUrl, the task's
 * aid and the check type. A Builder collects the values, and the constructor passes the fixed
 * "NetError" key, no hint map and the priority to LogxEvent. While building the record, BaseEvent
 * calls getNetwork before getHint and getEventUrl, so the trimming done in getNetwork is what
 * those two see.
 */
package com.wellevia.dfga.sdk.event.logx;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.event.LogxEvent;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.NetWorkUtils;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.google.gson.JsonObject;

import java.util.Map;

public final class GameErrorEvent extends LogxEvent {

    private String mUrl;
    private String mNetErrorCode;
    private String mNetErrorMessage;
    private String mGameCheckType; //网络检测类型

    public GameErrorEvent(Builder builder) {
        // The Builder's context must be set, because BaseEvent calls getApplicationContext on it;
        // an unset priority passes 0.
        super(builder.context, builder.taskId, "NetError",null, builder.priority);
        this.mGameCheckType = builder.mGameCheckType;
        this.mUrl = builder.mUrl;
        this.mNetErrorCode = builder.mNetErrorCode;
        this.mNetErrorMessage = builder.mNetErrorMessage;
    }

    @Override
    protected String getHint() {
        // The hint is NetWorkUtils.telnet on mUrl, which by now holds only the first address if
        // getNetwork trimmed it.
        return NetWorkUtils.telnet(mUrl);
    }

    @Override
    protected String getEventUrl() {
        return mUrl;
    }

    @Override
    protected String getNetwork(int aid) {
        JsonObject netErroJsonObject = new JsonObject();
        // nem
        netErroJsonObject.addProperty("nem", mNetErrorMessage);
        // nec
        netErroJsonObject.addProperty("nec", String.valueOf(-1));
        // rcd
        netErroJsonObject.addProperty("rcd", Constant.DefaultValue.NULL);
        // nlb
        netErroJsonObject.addProperty("nlb", Constant.DefaultValue.NULL);
        // nlv
        netErroJsonObject.addProperty("nlv", Constant.DefaultValue.NULL);
        // url --> 以逗号分隔多个地址时取第一个
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains(",")) {
            // Overwrites the field itself, so "a.com,b.com" becomes "a.com" for this and every
            // later call, including getHint and getEventUrl.
            mUrl = mUrl.split(",")[0];
        }
        // For first address a.com, aid 100 and check type T, this gives prefixUrl("a.com") +
        // "/100/T".
        String url = NetWorkUtils.prefixUrl(mUrl) + "/" + aid + "/" + mGameCheckType;
        netErroJsonObject.addProperty("url", url);
        // hoa,ipl
        Map<String, String> m = StringUtils.getHoaAndIpl(url);
        // hoa and ipl are taken from the built url, not from the raw address.
        netErroJsonObject.addProperty("hoa", m.get("hoa"));
        netErroJsonObject.addProperty("ipl", m.get("ipl"));
        // dnl
        netErroJsonObject.addProperty("dnl", StringUtils.getDNSLocal());
        return netErroJsonObject.toString();
    }


    public static class Builder {
        private Context context;
        private int taskId;
        private int priority;
        private String mUrl;
        private String mNetErrorCode;
        private String mNetErrorMessage;
        private String mGameCheckType;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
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

        public Builder setmNetErrorCode(String mNetErrorCode) {
            this.mNetErrorCode = mNetErrorCode;
            return this;
        }

        public Builder setmNetErrorMessage(String mNetErrorMessage) {
            this.mNetErrorMessage = mNetErrorMessage;
            return this;
        }

        public Builder setmGameCheckType(String mGameCheckType) {
            this.mGameCheckType = mGameCheckType;
            return this;
        }

        public GameErrorEvent build() {
            return new GameErrorEvent(this);
        }
    }
}
