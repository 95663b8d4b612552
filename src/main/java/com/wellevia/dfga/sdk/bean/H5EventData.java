/*
 * Holds an event coming from a web page, parsed by Gson: a string-to-string data map, a long
 * timestamp, a key and a textual priority level. getmPriority converts that level to the same 1 to
 * 3 scale that Event.getPriority returns, and both default to 2.
 */
package com.wellevia.dfga.sdk.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class H5EventData {

    @Expose
    @SerializedName("data")
    private HashMap<String, String> mEventData;

    @Expose
    @SerializedName("ts")
    private long mTimeStamp;

    @Expose
    @SerializedName("key")
    private String mKey;

    @Expose
    @SerializedName("priorityLevel")
    private String mPriority;

    public HashMap<String, String> getmEventData() {
        return mEventData;
    }

    public void setmEventData(HashMap<String, String> mEventData) {
        this.mEventData = mEventData;
    }

    public long getmTimeStamp() {
        return mTimeStamp;
    }

    public void setmTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    /**
     * These are final instance Strings initialised with literals, which makes them constant
     * variables, and only constant expressions are allowed as switch case labels.
     */
    final String HIGH = "high";
    final String MIDDLE = "middle";
    final String LOW = "low";

    final String RESERVE = "reserve";

    /**
     * "high" and "reserve" give 1, "middle" gives 2 and "low" gives 3. Null, empty or unknown text
     * gives 2, and matching is case-sensitive, so "HIGH" also gives 2.
     */
    public int getmPriority() {
        if (TextUtils.isEmpty(mPriority)) {
            return 2;
        }
        switch (mPriority) {
            case HIGH:
            case RESERVE:
                return 1;
            case MIDDLE:
                return 2;
            case LOW:
                return 3;
            default:
                return 2;
        }
    }

    public void setmPriority(String mPriority) {
        this.mPriority = mPriority;
    }

    @Override
    public String toString() {
        return "H5EventData{" +
                "mEventData=" + mEventData +
                ", mTimeStamp=" + mTimeStamp +
                ", mKey='" + mKey + '\'' +
                ", mPriority='" + mPriority + '\'' +
                '}';
    }
}
