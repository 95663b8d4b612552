/*
 * Abstract base for type "2" events that are either saved or uploaded at once, depending on the
 * key. handleEvent first checks a stop flag kept in preferences. It then acts only on events
 * EventKeyCache accepts: "NetCorrect" events are saved and all others are uploaded, and the key is
 * cached afterward. Rejected events are dropped without being counted.
 */
package com.wellevia.dfga.sdk.event;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.dfga.sdk.bean.IEvent;
import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.PreferencesTools;
import com.wellevia.dfga.sdk.manager.cache.EventKeyCache;
import com.wellevia.dfga.sdk.net.JsonHelper;
import com.wellevia.dfga.sdk.upload.UploadEventManager;
import com.wellevia.dfga.sdk.utils.Logger;

import java.util.Map;

public abstract class LogxEvent extends BaseEvent {

    private Map<String, String> mHintMap;

    public LogxEvent(Context context, int taskId, String eventKey, Map<String, String> hintMap) {
        // Default priority is 2.
        this(context, taskId, eventKey, hintMap, 2);
    }

    public LogxEvent(Context context, int taskId, String eventKey, Map<String, String> hintMap, int priority) {
        super(context, taskId, eventKey, priority);
        mHintMap = hintMap;
    }

    @Override
    protected void handleEvent(IEvent event) {
        // Checked before the cache, so events are neither uploaded nor recorded in EventKeyCache
        // while reporting is stopped.
        if (PreferencesTools.ifStopReportingLogx(mContext)) {
            Logger.e("handleEvent() uploading logx was banned!!!");
            return;
        }

        if (EventKeyCache.isValidEvent(event)) {
            if (TextUtils.equals(event.getEventKey(), "NetCorrect")) {
                saveEvent(event);
            } else {
                UploadEventManager.getInstance().uploadEvent(mContext, event);
            }

            // 将相同的event缓存到事件管理中
            EventKeyCache.putEvent(event);
        }
    }

    @Override
    protected String getHint() {
        return JsonHelper.mapToJson(mHintMap);
    }

    @Override
    protected String getType() {
        return "2";
    }
}
