/*
 * Callback with a single no-argument method, so implementers receive only the signal.
 */
package com.wellevia.dfga.sdk.utils.easyprotector;

public interface VirtualCheckCallback {
    void findSuspect();
}
