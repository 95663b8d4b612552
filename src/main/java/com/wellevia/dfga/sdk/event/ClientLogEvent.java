/*
 * An event type that carries a string hint map, sent out as JSON through getHint. It does not
 * override completeEvent, generateEvent or saveEvent, so those come from BaseEvent. Its
 * handleEvent caches or counts the event as discarded and then saves it, the same as
 * AppClientLogEvent.
 */
package com.wellevia.dfga.sdk.event;

import android.content.Context;

import com.wellevia.dfga.sdk.bean.IEvent;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.cache.DiscardedEvent;
import com.wellevia.dfga.sdk.manager.cache.EventKeyCache;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.framework.base.device.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

final class ClientLogEvent extends BaseEvent {

    private Map<String, String> mHintHashMap;

    private ClientLogEvent(Builder builder) {
        super(builder.context, builder.taskId, builder.eventKey, builder.priority, builder.eventSourceType);
        // The caller's map is adopted as-is. Unless the key is "getemn", the constructor adds
        // miitErrorCode to it, so a map passed in gains that entry.
        mHintHashMap = builder.hintHashMap == null ? new HashMap<>() : builder.hintHashMap;
        if (!"getemn".equals(builder.eventKey)) {
            mHintHashMap.put("miitErrorCode", DeviceUtils.getCoreMiitErrorCode(builder.context));
        }
    }

    @Override
    protected void handleEvent(IEvent event) {
        // An event rejected by EventKeyCache is counted as discarded, yet it still goes through
        // saveEvent.
        if (EventKeyCache.isValidEvent(event)) {
            EventKeyCache.putEvent(event);
        } else {
            DiscardedEvent.increaseCount(mContext, event.makeKeyByEvent());
        }

        saveEvent(event);
    }

    @Override
    protected String getHint() {
        // Serialized on each call, so entries added to the map after construction are included.
        return JsonHelper.mapToJson(mHintHashMap);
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
         * Defaults to 1. EventManager's five-argument overload passes 0.
         */
        private int eventSourceType = 1;
        private String eventKey;
        private Map<String, String> hintHashMap;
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

        public Builder setHintHashMap(Map<String, String> hintHashMap) {
            this.hintHashMap = hintHashMap;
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

        public ClientLogEvent build() {
            return new ClientLogEvent(this);
        }
    }
}
