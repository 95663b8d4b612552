/*
 * Receives either the raw response text or the error of one config request.
 */
package com.wellevia.dfga.sdk.config;

public interface ConfigCallback {
    void onResult(String result);
    void onError(Throwable throwable);
}
