/*
 * Lets a caller implement only onResponse, since its default onError just prints the stack trace.
 */
package com.wellevia.dfga.sdk.net;

public abstract class NetCallbackWrapper<T> implements NetCallback<T> {
    @Override
    public void onError(Throwable th) {
        th.printStackTrace();
    }
}
