/*
 * Result and error callbacks for an asynchronous request; DfgaHttpEngine.enqueue delivers both on
 * the main thread.
 */
package com.wellevia.dfga.sdk.net;

public interface NetCallback<T> {
    void onResponse(T result);

    void onError(Throwable th);
}
