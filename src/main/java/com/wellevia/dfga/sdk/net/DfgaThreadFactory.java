/*
 * Creates the HTTP pool's threads and names each one with a prefix and a counter, for example
 * "DfgaHttp-Thread #1", then "#2".
 */
package com.wellevia.dfga.sdk.net;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DfgaThreadFactory implements ThreadFactory {
    private String threadPrefix = "Dfga-Thread";
    /**
     * Atomic so that threads created at the same time never share a number. Numbering starts at 1.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    public DfgaThreadFactory(String prefix) {
        // A null or empty prefix keeps the default "Dfga-Thread".
        if (!TextUtils.isEmpty(prefix)) {
            threadPrefix = prefix;
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadPrefix + " #" + mCount.getAndIncrement());
    }
}
