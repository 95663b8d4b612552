/*
 * Gson model of a server reply that adds a Config, read from the JSON key data, to the result and
 * message fields inherited from ServerResult; toString prints all three.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfigResult extends ServerResult {

    @Expose
    @SerializedName("data")
    protected Config data;

    public Config getData() {
        return data;
    }

    public void setData(Config data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "OpsResult{" +
                "result=" + result +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
