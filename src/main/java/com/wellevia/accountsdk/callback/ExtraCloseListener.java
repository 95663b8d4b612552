/*
 * Callback interface with a single close notification.
 */
package com.wellevia.accountsdk.callback;

public interface ExtraCloseListener {
    /**
     * 关闭
     */
    void close();
}
