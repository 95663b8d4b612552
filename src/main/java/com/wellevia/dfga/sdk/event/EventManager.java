/*
 * Process-wide singleton that turns calls into event objects and feeds them all into one
 * GenerateEventQueue, started when the instance is created. The holder class makes the instance
 * lazily on the first getInstance, and class initialization makes that creation thread-safe. Each
 * event built here is tagged "tag_request", so cancelUploadEvent can cancel all of them by that
 * tag.
 */
package com.wellevia.dfga.sdk.event;

import android.content.Context;

import com.wellevia.dfga.sdk.event.base.BaseEvent;
import com.wellevia.dfga.sdk.manager.queue.GenerateEventQueue;
import com.wellevia.dfga.sdk.utils.Constant;
import com.wellevia.dfga.sdk.utils.ContextUtils;

import java.util.Map;

/**
 * 生成event任务
 */
public class EventManager {
    private static final String TAG = "EventManager";
    GenerateEventQueue generateEventQueue;

    private EventManager() {
        // The queue starts once with the singleton. Nothing here stops it.
        generateEventQueue = new GenerateEventQueue();
        generateEventQueue.start();
    }

    public static EventManager getInstance() {
        return EventCreateManagerHolder.INSTANCE;
    }

    private static class EventCreateManagerHolder {
        private static final EventManager INSTANCE = new EventManager();
    }

    public void enqueueRequest(BaseEvent event) {
        generateEventQueue.add(event);
    }

    public void cancelUploadEvent() {
        // Cancels by tag. Every event created through this class carries this tag.
        generateEventQueue.cancelAll("tag_request");
    }

    public void createAppClientLogEvent(String eventKey, Map<String, Object> hintHashMap, int priority) {
        // Passes source type 0, which makes AppClientLogEvent update its generated and saved
        // counters. The builder default of 1 would skip them.
        createAppClientLogEvent(eventKey, hintHashMap, priority, 0);
    }

    public void createAppClientLogEvent(String eventKey,
                                        Map<String, Object> hintHashMap, int priority, int eventSourceType) {
        BaseEvent baseEvent = new AppClientLogEvent.Builder()
            .setContext(ContextUtils.getContext())
            .setTaskId(Constant.APP_TASK)
            .setEventKey(eventKey)
            .setEventInfo(hintHashMap)
            .setPriority(priority)
            .setEventSourceType(eventSourceType)
            .build();

        enqueueRequest(baseEvent.setTag("tag_request"));
    }

    public void createClientLogEvent(Context context, int taskId, String eventKey, Map<String, String> hintHashMap, int priority) {
        // Also passes source type 0 instead of the builder default of 1.
        createClientLogEvent(context, taskId, eventKey, hintHashMap, priority, 0);
    }


    public void createClientLogEvent(Context context, int taskId, String eventKey,
                                     Map<String, String> hintHashMap, int priority, int eventSourceType) {
        BaseEvent baseEvent = new ClientLogEvent.Builder()
            .setContext(context)
            .setTaskId(taskId)
            .setEventKey(eventKey)
            .setHintHashMap(hintHashMap)
            .setPriority(priority)
            .setEventSourceType(eventSourceType)
            .build();
        enqueueRequest(baseEvent.setTag("tag_request"));

    }

    public void createDfgaErrorEvent(Context context, int taskId, String errorType,
                                     String errorMessage, Map<String, String> hintMap) {
    }

    public void createGameErrorEvent(Context context, String serviceName,
                                     int taskId, String msg, String code, String ssid, int inTransit) {
    }

    public void createNetCorrectEvent(Context context, int taskId, String taskVersion, String netClassName, int inTransit, Map<String, String> mHintMap, int eventSourceType) {
    }

    public void createNetErrorEvent(Context context, int taskId, String taskVersion,
                                    String url, String blockInfo,
                                    String ip, String domain, Map<String, String> mHintMap, int inTransit) {
    }
}
