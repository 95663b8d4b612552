/*
 * Counts upload failures in memory and reports the limit as reached from the tenth increase until
 * reset; the count is lost when the process ends.
 */
package com.wellevia.dfga.sdk.manager.cache;

public class UploadFailedTimesCache {

    static final int LIMITATION = 10;

    private static int failedTimes = 0;

    public static synchronized void increaseFailedTimer() {
        ++failedTimes;
    }

    public static synchronized boolean ifReachedFailedLimitation() {
        return failedTimes >= LIMITATION;
    }

    public static synchronized void resetFailedTimer() {
        failedTimes = 0;
    }
}
