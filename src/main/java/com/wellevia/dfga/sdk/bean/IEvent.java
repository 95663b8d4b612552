/*
 * Read view shared by events: timestamp, type, event key and the derived lookup key.
 */
package com.wellevia.dfga.sdk.bean;

public interface IEvent {
    String getTimestamp();

    String getType();

    String getEventKey();

    String makeKeyByEvent();
}
