/*
 * Guards methods that must run on the main thread by comparing the calling thread's looper with
 * the main looper.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.os.Looper;

public class ThreadUtils {

    /**
     * 不在主线程调用时抛出 IllegalStateException
     */
    public static void AssertMainThread(String method) {
        // A thread without a looper has a null myLooper, which also fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(method + " must be called on the main thread");
        }
    }
}
