/*
 * Gson model of a server reply with a numeric result code and a message; @Expose marks both for
 * serializers that require the annotation.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 服务端应答，result为0表示成功
 */
public class ServerResult {

    @Expose
    @SerializedName("result")
    protected int result;

    @Expose
    @SerializedName("message")
    protected String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
