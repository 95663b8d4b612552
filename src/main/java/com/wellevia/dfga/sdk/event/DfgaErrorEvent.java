/*
 * Reports SDK errors by building a JSON object of device and event fields and handing it straight
 * to UploadEventManager rather than the database. The constructor adds the MIIT error code and all
 * task info to the hint map. handleEvent joins the output of createDevice and createEvent under
 * "device" and "event". getHint, getNetwork and getType all return null.
 */
package com.wellevia.dfga.sdk.event;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.Event;
import com.wellevia.dfga.sdk.bean.IEvent;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.manager.TaskInfoManager;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.upload.UploadEventManager;
import com.wellevia.dfga.sdk.utils.AppUtils;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.StringUtils;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DfgaErrorEvent extends BaseEvent {
    private String mErrorMessage;
    private Map<String, String> mHintMap;

    public DfgaErrorEvent(Context context, int taskId, String eventKey, String errorMessage, Map<String, String> hintMap) {
        // The three-argument super leaves priority and source type to BaseEvent.
        super(context, taskId, eventKey);
        mErrorMessage = errorMessage;

        // A null map is replaced. A map passed in by the caller gets the two entries below added
        // to it.
        if (hintMap == null) {
            hintMap = new HashMap<>();
        }
        mHintMap = hintMap;
        mHintMap.put("miitErrorCode", DeviceUtils.getCoreMiitErrorCode(context));
        mHintMap.put("taskInfo", TaskInfoManager.getInstance().getAllTaskInfo());
    }

    @Override
    protected void handleEvent(IEvent event) {
        // Built by string concatenation because createDevice and createEvent already return JSON
        // text. formatJson then runs over the whole string.
        String eventData = "{"
            + "\"device\":" + createDevice()
            + ",\"event\":" + createEvent(event)
            + "}";
        eventData = JsonHelper.formatJson(eventData);

        UploadEventManager.getInstance().uploadEvent(mContext, eventData);
    }

    @Deprecated
    private String createEvent(IEvent event) {
        String eventData = "";
        // Returns an empty string for anything that is not an Event.
        if (event instanceof Event) {
            Event dgaEvent = (Event) event;
            Map<String, String> map = new HashMap<>();
            map.put("aid", dgaEvent.getAppId());
            map.put("chn", dgaEvent.getChannel());
            map.put("code", dgaEvent.getEventKey());
            // The hint map is serialized to a JSON string and nested as a string value, not as an
            // object.
            map.put("hint", JsonHelper.mapToJson(mHintMap));
            map.put("msg", mErrorMessage);
            map.put("snid", dgaEvent.getSessionId());
            map.put("tid", dgaEvent.getTaskId());
            map.put("ts", dgaEvent.getTimestamp());
            map.put("tvn", dgaEvent.getTaskVersion());
            map.put("vc", AppUtils.getAppVersionCodeStr(mContext));

            String oneAppId = dgaEvent.getOneAppId();
            // "oaid" is added only when StringUtils.isNULL rejects the value.
            if (!StringUtils.isNULL(oneAppId)) {
                map.put("oaid", String.valueOf(oneAppId));
            }

            eventData = JsonHelper.mapToJson(map);
        }
        return eventData;
    }

    @Deprecated
    private String createDevice() {
        Map<String, String> map = new HashMap<>();
        // Fully qualified because the imported DeviceUtils is the framework class, which offers
        // the MIIT code, not these device fields.
        map.put("dmd", com.wellevia.dfga.sdk.utils.DeviceUtils.getDeviceModel());
        map.put("dss", com.wellevia.dfga.sdk.utils.DeviceUtils.getDeviceSys());
        map.put("dtp", com.wellevia.dfga.sdk.utils.DeviceUtils.getDeviceType());
        map.put("jb", Constant.DefaultValue.NULL);
        map.put("os", com.wellevia.dfga.sdk.utils.DeviceUtils.getOSType());
        map.put("pn", mContext.getPackageName());
        // Fixed literal; not read from any build setting.
        map.put("sdk", "1.3.0");
        // Derived from the ad and af ids kept in preferences.
        map.put("udid", com.wellevia.dfga.sdk.utils.DeviceUtils.getUdid(mContext, PreferencesTools.getAdId(mContext), PreferencesTools.getAfId(mContext)));
        map.put("lag", Locale.getDefault().toString());

        return JsonHelper.mapToJson(map);
    }

    @Override
    protected String getHint() {
        return null;
    }

    @Override
    protected String getNetwork(int type) {
        return null;
    }

    @Override
    protected String getType() {
        return null;
    }

}
