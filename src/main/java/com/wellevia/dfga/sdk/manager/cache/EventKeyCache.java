/*
 * Throttles repeated events: an event is accepted only when no event with the same key is cached,
 * or when its timestamp is more than a per-type cycle later than the cached one's. Type "2" events
 * use one in-memory store and every other type uses the other. putEvent checks validity, stores
 * the event as the newest entry and trims its store to the cap, and since both caps are 1 each
 * store holds only the last accepted event. All state is static and is lost when the process ends.
 */
package com.wellevia.dfga.sdk.manager.cache;

import com.wellevia.dfga.sdk.bean.IEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventKeyCache {

    static final int MAX_NUMBER_OF_CLIENT_KEY = 1;
    static final int MAX_NUMBER_OF_LOGX_KEY = 1;
    private static final long CYCLE_CLIENT_LOG = 3000; //3s

    private static final long CYCLE_LOGX = 1 * 60 * 1000; //60s

    private static LinkedHashMap<String, IEvent> mClientKeyStore = new LinkedHashMap<>();
    private static LinkedHashMap<String, IEvent> mLogxKeyStore = new LinkedHashMap<>();

    public static synchronized boolean isValidEvent(IEvent event) {
        boolean isValid = false;
        IEvent domainEvent = getEventFromCache(event);
        if (domainEvent == null) {
            isValid = true;
        } else {
            isValid = isLongerCycle(domainEvent, event);
        }

        return isValid;
    }

    static IEvent getEventFromCache(IEvent event) {
        if (event == null) {
            return null;
        }

        IEvent domainEvent = null;
        switch (event.getType()) {
            case "2":
                domainEvent = mLogxKeyStore.get(event.makeKeyByEvent());
                break;
            default:
                // type "1" and any other type use the client store
                domainEvent = mClientKeyStore.get(event.makeKeyByEvent());
                break;
        }

        return domainEvent;
    }

    /**
     * Type "1" uses 3000 ms and every other type uses 60000 ms. For example, with a cached type
     * "1" event at 1000 and a new one at 4500, the gap of 3500 exceeds 3000 and the event is
     * valid, but at 4000 the gap of 3000 is not greater and it is rejected. If either parse
     * throws, both values end up as 0 and the check fails, so the event is rejected.
     */
    private static boolean isLongerCycle(IEvent oldEvent, IEvent event) {
        long cycle = CYCLE_LOGX;

        if ("1".equals(event.getType())) {
            cycle = CYCLE_CLIENT_LOG;
        }

        long oldTime = 0;
        long currentTime = 0;
        try {
            oldTime = Long.parseLong(oldEvent.getTimestamp());
            currentTime = Long.parseLong(event.getTimestamp());
        } catch (Exception ex) {
            oldTime = 0;
        }
        return (currentTime - oldTime) > cycle;
    }

    public static synchronized void putEvent(IEvent event) {
        if (isValidEvent(event)) {
            String key = event.makeKeyByEvent();
            String type = event.getType();
            LinkedHashMap<String, IEvent> keyStore = getKeyStore(event);
            // Removing first moves an existing key to the end of insertion order, because put on
            // an existing key keeps its old position.
            keyStore.remove(key);
            keyStore.put(key, event);

            // Every type other than "1" takes the logx cap, matching the store choice for "2" but
            // also covering unknown types.
            int maxSize = "1".equals(type) ? MAX_NUMBER_OF_CLIENT_KEY
                    : MAX_NUMBER_OF_LOGX_KEY;
            trimSize(keyStore, maxSize);
        }
    }

    private static LinkedHashMap<String, IEvent> getKeyStore(IEvent event) {
        LinkedHashMap<String, IEvent> keyStore = null;

        switch (event.getType()) {
            case "2":
                keyStore = mLogxKeyStore;
                break;
            default:
                keyStore = mClientKeyStore;
                break;
        }

        return keyStore;
    }

    /**
     * These accessors return the live maps, not copies.
     */
    static LinkedHashMap<String, IEvent> getClientKeyStore() {
        return mClientKeyStore;
    }

    static LinkedHashMap<String, IEvent> getLogxKeyStore() {
        return mLogxKeyStore;
    }

    private static void trimSize(LinkedHashMap<String, IEvent> map, int maxSize) {
        // The map has just received a put, so an empty map means the sizing is inconsistent, and
        // this is reported as an exception.
        if (map.isEmpty()) {
            throw new IllegalStateException(
                    "EventKeyCache.sizeOf() is reporting inconsistent results!");
        }

        while (map.size() > maxSize) {
            // Eviction takes the iteration head, which is the oldest insertion, so with a cap of 1
            // only the event just put survives.
            Map.Entry<String, IEvent> toEvict = map.entrySet().iterator().next();
            map.remove(toEvict.getKey());
        }
    }
}
