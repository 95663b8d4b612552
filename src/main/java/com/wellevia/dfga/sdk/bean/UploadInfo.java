/*
 * Bundles the device description and the list of events into one upload body. Gson writes the
 * device under the key device and the events under events.
 */
package com.wellevia.dfga.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 此类是上传的数据. <br>
 *
 */
public class UploadInfo {
    @Expose
    @SerializedName("device")
    private SimpleDeviceInfo deviceInfo;
    @Expose
    @SerializedName("events")
    private List<Event> eventList;

    public UploadInfo(SimpleDeviceInfo deviceInfo, List<Event> eventList) {
        this.deviceInfo = deviceInfo;
        this.eventList = eventList;
    }

    public SimpleDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Takes a DeviceInfo but stores it in the SimpleDeviceInfo field, so getDeviceInfo hands it
     * back under that type; unlike the other beans here, these setters return void.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<Event> getEventList() {
        return eventList;
    }

    public void setEventList(List<Event> eventList) {
        this.eventList = eventList;
    }

    @Override
    public String toString() {
        return "UploadInfo{" + "deviceInfo=" + deviceInfo + ", eventList=" + eventList + '}';
    }
}
