/*
 * Receives a single string reply, such as a JSON result or a bridge response.
 */
package com.wellevia.accountsdk.jsbridge;

public interface CallBackFunction {

	void onCallBack(String data);
}
