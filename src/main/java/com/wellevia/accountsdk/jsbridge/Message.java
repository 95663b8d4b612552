/*
 * Holds one bridge message and converts it to and from JSON with org.json. toArrayList turns the
 * page's queued JSON array into messages, and toJson writes a message back out. Replies use the
 * same responseId and responseData keys that the injected script's _handleMessageFromNative reads.
 * Only responseId and responseData have setters; every other field is filled only while parsing.
 */
package com.wellevia.accountsdk.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * js与native之间传递的一条消息
 */
public class Message {

    /**
     * These key names must match the injected script, which sends handlerName, data and
     * callbackId.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String handlerName;
    private String data;

    public String getCallbackId() {
        return callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getData() {
        return data;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so null fields are simply absent
            // from the output.
            json.put(CALLBACK_ID, callbackId);
            json.put(RESPONSE_ID, responseId);
            json.put(RESPONSE_DATA, responseData);
            json.put(HANDLER_NAME, handlerName);
            json.put(DATA, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static List<Message> toArrayList(String jsonStr) throws JSONException {
        // Throws if the string is not an array or any element is not an object, so one bad element
        // fails the whole batch.
        JSONArray array = new JSONArray(jsonStr);
        List<Message> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Message m = new Message();
            m.callbackId = opt(json, CALLBACK_ID);
            m.responseId = opt(json, RESPONSE_ID);
            m.responseData = opt(json, RESPONSE_DATA);
            m.handlerName = opt(json, HANDLER_NAME);
            m.data = opt(json, DATA);
            list.add(m);
        }
        return list;
    }

    private static String opt(JSONObject json, String key) {
        // isNull is true for both a missing key and a JSON null, giving Java null. optString turns
        // numbers or nested objects into text; for example, data {"a":1} becomes the string
        // {"a":1}.
        return json.isNull(key) ? null : json.optString(key);
    }
}
