/*
 * Result sent back to page script: a status code, a message, and an optional JSON result built
 * from a map of extra attributes, all serialised by toJson.
 */
package com.wellevia.accountsdk.models;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallback {

    private int mCode;           //状态码
    private String mMessage;     //返回消息，错误表述
    private JSONObject result;         //返回结果的json对象

    public JsCallback(int code, String message) {
        this(code, message, null);
    }

    /**
     * @param mCode    状态码
     * @param mMessage 消息
     * @param atr      扩展的属性
     */
    public JsCallback(int mCode, String mMessage, Map<String, Object> atr) {
        this.mCode = mCode;
        this.mMessage = mMessage;
        // With no map, result stays null and toJson leaves out the result key.
        if (atr == null) {
            return;
        }
        // If put rejects a value, result keeps the entries already added and the rest are dropped.
        try {
            result = new JSONObject();
            for (String key : atr.keySet()) {
                result.put(key, atr.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public JSONObject getResult() {
        return result;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    /**
     * json 形式
     */
    public String toJson() {
        // Built by concatenation, with the message escaped and quoted by JSONObject.quote, so a
        // null message becomes the quoted text null. For code 0 and message ok this gives
        // {"code":0,"message":"ok"}.
        return result == null ? "{\"code\":"
                                + mCode + ",\"message\":" + JSONObject.quote(String.valueOf(mMessage)) + "}"
                              : "{\"code\":"
                                + mCode + ",\"message\":"
                                + JSONObject.quote(String.valueOf(mMessage)) + ",\"result\":"
                                + result.toString() + "}";
    }
}
