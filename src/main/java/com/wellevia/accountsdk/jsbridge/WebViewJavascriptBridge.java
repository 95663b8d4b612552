/*
 * Sends a data string together with a callback that receives the response.
 */
package com.wellevia.accountsdk.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data, CallBackFunction responseCallback);
}
