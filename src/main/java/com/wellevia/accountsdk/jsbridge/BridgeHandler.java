/*
 * Native handler the page invokes by name; it replies through function.
 */
package com.wellevia.accountsdk.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);
	
}
