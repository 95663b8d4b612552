/*
 * Builds an analytics event from an event key and a property map, turns it into JSON, and stores
 * it in the local database for later upload. EventManager builds it through its Builder and queues
 * it. completeEvent calls generateEvent, which sets mTimestamp and then calls makeEventData. The
 * time, client-time and md5 fields all read that timestamp. completeEvent skips storage for
 * oversized JSON or when client-log upload is stopped. handleEvent records whether EventKeyCache
 * accepts the event, then saveEvent writes it. GeneratedEventCounterCache counters are bumped only
 * when the source type is 0.
 */
package com.wellevia.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.AppEvent;
import com.wellevia.dfga.sdk.bean.DeviceInfo;
import com.wellevia.dfga.sdk.bean.IEvent;
import com.wellevia.dfga.sdk.config.ConfigManager;
import com.wellevia.dfga.sdk.db.DBManager;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.DeviceInfoManager;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.manager.PropertiesManager;
import com.wellevia.dfga.sdk.manager.cache.DiscardedEvent;
import com.wellevia.dfga.sdk.manager.cache.EventKeyCache;
import com.wellevia.dfga.sdk.manager.cache.GeneratedEventCounterCache;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.utils.AppEventKey;
import com.wellevia.dfga.sdk.utils.DeviceUtils;
import com.wellevia.dfga.sdk.utils.Logger;
import com.wellevia.dfga.sdk.utils.Md5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class AppClientLogEvent extends BaseEvent {

    /**
     * The caller's property map is kept as the same object and is never null after construction.
     * putAllNonNullFieldToCommonProperties removes the H5 marker key from it, so a map passed in
     * by a caller is changed.
     */
    private Map<String, Object> mEventInfo;
    /**
     * Written by generateEvent and then read by getAjustedTime, eventMd5 and the client-time
     * field, so all three carry the same instant.
     */
    private long mTimestamp;

    private AppClientLogEvent(Builder builder) {
        super(builder.context, builder.taskId, builder.eventKey, builder.priority, builder.eventSourceType);
        this.mEventInfo = builder.eventInfo == null ? new HashMap<String, Object>() : builder.eventInfo;
    }

    @Override
    public IEvent completeEvent() {
        IEvent event = null;

        // With an empty key the event stays null, and the later steps check for null before using
        // it.
        if (!TextUtils.isEmpty(mEventKey)) {
            event = generateEvent();
        }
        Logger.d("tag_request", "completeEvent() generated this: " + this);

        // The saved-count increment below is reached only after the size and stop-flag checks
        // pass. Events returned early are therefore counted as generated but not as saved.
        if (mEventSourceType == 0) {
            GeneratedEventCounterCache.increaseCountOfEvents(mContext);
        }

        // 102400 bytes is 100 KB in the platform default charset. An event this large is returned
        // without going to handleEvent or the database, and before the stop flags are consulted.
        if (event != null && ((AppEvent) event).getEventData().getBytes().length > 102400) {
            return event;
        }

        // getType here always returns "1", so the client-log stop flag decides. When it is set,
        // the event is returned unsaved and the saved counter is not raised.
        if ("1".equals(getType())) {
            if (ConfigManager.getInstance().isClientLogUploadStopped(mContext)) return event;
        } else if ("2".equals(getType())) {
            if (ConfigManager.getInstance().isMonitorLogUploadStopped(mContext)) return event;
        }


        if (null != event) {
            handleEvent(event);
        }
        if (mEventSourceType == 0) {
            GeneratedEventCounterCache.increaseCountOfSavedEvents(mContext);
        }

        return event;
    }


    @Override
    protected IEvent generateEvent() {
        // Must be set before makeEventData runs, because every time-derived field inside reads it.
        mTimestamp = System.currentTimeMillis();
        IEvent event = new AppEvent()
            .setDeviceId(DeviceUtils.getDeviceUUID(mContext))
            .setEventData(makeEventData())
            .setEventKey(mEventKey)
            .setTimestamp(String.valueOf(mTimestamp))
            .setEventUrl(getEventUrl())
            .setPriority(mPriority)
            .setSourceType(String.valueOf(mEventSourceType));
        return event;
    }


    // event_data数据域
    private String makeEventData() {
        // 外层结构
        Map<String, Object> eventDataMap = new HashMap<>();
        // Fetched once and used for both the device-id field and the md5 input.
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo(mContext);
        eventDataMap.put(AppEventKey.EVENT_DEVICE_ID, deviceInfo.getNewDeviceId());
        // Client time plus the stored delta. For example, mTimestamp 1000 with a delta of 250
        // gives "1250".
        eventDataMap.put(AppEventKey.EVENT_TIME, String.valueOf(getAjustedTime()));
        eventDataMap.put(AppEventKey.EVENT_CLIENT_TIME, String.valueOf(mTimestamp));
        eventDataMap.put(AppEventKey.EVENT_MD5, eventMd5(deviceInfo));
        eventDataMap.put(AppEventKey.EVENT_EVENT, mEventKey);
        eventDataMap.put(AppEventKey.EVENT_PROJECT, PreferencesTools.getDfgaProjectName(mContext));
        eventDataMap.put("$login_id", PropertiesManager.getInstance().getCurrentUerId());

        // 公共属性结构
        Map<String, Object> commonProperties = new HashMap<>();
        // 根据eventKey，设置不同的$type字段
        switch (mEventKey) {
            case "user_set":
            case "user_add":
                eventDataMap.put(AppEventKey.EVENT_TYPE, "userinfo");
                break;
            case "$AppSDKNetworkError": // 发生网络请求错误
                eventDataMap.put(AppEventKey.EVENT_TYPE, "sdkerror");
                break;
            default:
                eventDataMap.put(AppEventKey.EVENT_TYPE, "track");

                commonProperties.putAll(PropertiesManager.getInstance().getDeviceInfoProperties());
                checkFieldsValidation("superProperties", PropertiesManager.getInstance().getDeviceInfoProperties());

                commonProperties.putAll(PropertiesManager.getInstance().getCustomProperties());
                checkFieldsValidation("userProperties", PropertiesManager.getInstance().getCustomProperties());
                break;
        }
        // The event's own properties are merged last, so they can override the common ones
        // according to the rules in shouldPut.
        putAllNonNullFieldToCommonProperties(commonProperties, mEventInfo);
        eventDataMap.put(AppEventKey.EVENT_PROPERTIES, commonProperties);

        return JsonHelper.toJson(eventDataMap);
    }

    // 检查某些关键字段为空的问题
    public static void checkFieldsValidation(String propertyType, Map<String, Object> infoMap) {
        // String.valueOf turns a missing key into the text "null", which TextUtils.isEmpty does
        // not treat as empty.
        String os = String.valueOf(infoMap.get("$os"));
        String osVersion = String.valueOf(infoMap.get("$os_version"));
        String screenHeight = String.valueOf(infoMap.get("$screen_height"));
        String screenWidth = String.valueOf(infoMap.get("$screen_width"));
        String isWifi = String.valueOf(infoMap.get("$is_wifi"));
        String networkCarrierCode = String.valueOf(infoMap.get("$network_carrier_code"));
        String networkType = String.valueOf(infoMap.get("$network_type"));
        String lib = String.valueOf(infoMap.get("$lib"));
        String libVersion = String.valueOf(infoMap.get("$lib_version"));
        String deviceName = String.valueOf(infoMap.get("$device_name"));
        String deviceBrand = String.valueOf(infoMap.get("$device_brand"));
        String deviceModel = String.valueOf(infoMap.get("$device_model"));

        if (TextUtils.isEmpty(os) || TextUtils.isEmpty(osVersion) || TextUtils.isEmpty(screenHeight) || TextUtils.isEmpty(screenWidth)
            || TextUtils.isEmpty(isWifi) || TextUtils.isEmpty(networkCarrierCode) || TextUtils.isEmpty(networkType) || TextUtils.isEmpty(lib)
            || TextUtils.isEmpty(libVersion) || TextUtils.isEmpty(deviceName) ||
            TextUtils.isEmpty(deviceBrand) || TextUtils.isEmpty(deviceModel)) {
        }
    }

    // 将两个结构整合到一起
    private void putAllNonNullFieldToCommonProperties(Map<String, Object> destinationMap, Map<String, Object> sourceMap) {
        // True when the source map holds the APP_IS_FROM_H5_EVENT key. That key is removed before
        // copying, so it never reaches the output.
        boolean isNativeSourceEvent = sourceMap.containsKey(AppEventKey.APP_IS_FROM_H5_EVENT);
        sourceMap.remove(AppEventKey.APP_IS_FROM_H5_EVENT);
        for (Map.Entry<String, Object> sourceEntry : sourceMap.entrySet()) {
            // With the marker present, shouldPut decides each key. Without it, a value is copied
            // whenever its text is non-empty. A null value becomes "null" and is therefore copied.
            if (isNativeSourceEvent) {
                if (shouldPut(destinationMap, sourceEntry)) {
                    destinationMap.put(sourceEntry.getKey(), sourceEntry.getValue());
                }
            } else {
                if (!TextUtils.isEmpty(String.valueOf(sourceEntry.getValue()))) {
                    destinationMap.put(sourceEntry.getKey(), sourceEntry.getValue());
                }
            }
        }
    }

    /**
     * Keys outside nativeFirstKeysSet are copied unless the key already exists and the new value's
     * text is empty. Keys inside the set only replace an existing empty-string value. For example,
     * destination {"$os":""} with source "android" is replaced. If "$os" is absent, the lookup
     * gives "null", which is not empty, so nothing is copied.
     */
    private boolean shouldPut(Map<String, Object> destinationMap, Map.Entry<String, Object> sourceEntry) {
        if (!AppEventKey.nativeFirstKeysSet.contains(sourceEntry.getKey())) {
            return !destinationMap.containsKey(sourceEntry.getKey()) || // destinationMap中无此key
                !TextUtils.isEmpty(String.valueOf(sourceEntry.getValue())); //此key的具体entry完整
        } else {
            return TextUtils.isEmpty(String.valueOf(destinationMap.get(sourceEntry.getKey())));
        }
    }

    /**
     * A random UUID is mixed in, so two events with identical fields and timestamp still get
     * different digests.
     */
    private String eventMd5(DeviceInfo deviceInfo) {
        return Md5Utils.md5(deviceInfo.getNewDeviceId() + PreferencesTools.getDfgaProjectName(mContext) + mTimestamp + mEventKey + UUID.randomUUID().toString());
    }


    private long getAjustedTime() {
        return mTimestamp + PreferencesTools.getDfgaAppDeltaTime(mContext);
    }


    @Override
    protected void handleEvent(IEvent event) {
        // An event that fails the cache check is counted as discarded under its key, yet it is
        // still saved below.
        if (EventKeyCache.isValidEvent(event)) {
            EventKeyCache.putEvent(event);
        } else {
            DiscardedEvent.increaseCount(mContext, event.makeKeyByEvent());
        }

        saveEvent(event);
        Logger.d("tag_request", "handleEvent() event: " + event);
    }

    @Override
    protected void saveEvent(IEvent event) {
        if (event instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) event;
            Logger.d("DfgaSDK save appEvent begin----------" + appEvent);
            // A failed save is retried once, and the retry's result is not checked.
            if (!DBManager.getInstance().saveAppEvent(mContext, appEvent)) {
                Logger.e("DfgaSDK save appEvent error!----------" + appEvent);
                DBManager.getInstance().saveAppEvent(mContext, appEvent);
            } else {
                Logger.d("DfgaSDK save appEvent success----------" + appEvent);
            }
        }
    }

    @Override
    protected String getHint() {
        // Returns the map's toString form, not JSON.
        return mEventInfo.toString();
    }

    @Override
    protected String getNetwork(int type) {
        return null;
    }

    @Override
    protected String getType() {
        return "1";
    }


    public static class Builder {
        private int taskId;
        private int priority;
        /**
         * Defaults to 1, which skips the counters in completeEvent. EventManager's shorter
         * overload passes 0 instead.
         */
        private int eventSourceType = 1;
        private String eventKey;
        private Map<String, Object> eventInfo;
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setEventKey(String eventKey) {
            this.eventKey = eventKey;
            return this;
        }

        public Builder setEventInfo(Map<String, Object> eventInfo) {
            this.eventInfo = eventInfo;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setEventSourceType(int eventSourceType) {
            this.eventSourceType = eventSourceType;
            return this;
        }

        public AppClientLogEvent build() {
            return new AppClientLogEvent(this);
        }
    }
}
