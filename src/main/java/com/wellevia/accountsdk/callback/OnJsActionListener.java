/*
 * Receives a JSON string from the page bridge, as relayed by handelLoginResult, goBack and logout.
 */
package com.wellevia.accountsdk.callback;

/**
 * desc   : JS行为回调（内部使用）
 */

public interface OnJsActionListener {

    void onJsAction(String jsStr);
}
