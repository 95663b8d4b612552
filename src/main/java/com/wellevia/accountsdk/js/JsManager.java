/*
 * Process-wide singleton that routes bridge requests to the current IJsInterface, an AccountJsImpl
 * bound to one AccountLoginView. init must run before any other call: until then the interface is
 * null and every forwarding method throws NullPointerException. Calling init again swaps in a new
 * implementation for the new view.
 */
package com.wellevia.accountsdk.js;

import android.content.Context;

import com.wellevia.accountsdk.callback.OnJsActionListener;
import com.wellevia.accountsdk.jsbridge.CallBackFunction;
import com.wellevia.accountsdk.models.BaseInfo;
import com.wellevia.accountsdk.widget.AccountLoginView;

/**
 * desc   : Js接口事件管理
 */

public class JsManager {
    /**
     * volatile, so an interface set by init on one thread is seen by calls made from another
     * thread.
     */
    private volatile IJsInterface mInterface;

    private JsManager() {
    }

    public static JsManager getInstance() {
        return JsManagerHolder.mInstance;
    }

    public void init(Context context, AccountLoginView accountLoginView) {
        mInterface = new AccountJsImpl(accountLoginView);
    }

    public void getThirdOauthConfig(CallBackFunction callBackFunction) {
        mInterface.getThirdOauthConfig(callBackFunction);
    }

    public void getSdkVersion(CallBackFunction callBackFunction) {
        mInterface.getSdkVersion(callBackFunction);
    }

    public void close() {
        mInterface.close();
    }

    public void handelLoginResult(BaseInfo baseInfo, OnJsActionListener callback) {
        mInterface.handelLoginResult(baseInfo, callback);
    }

    public void goBack(BaseInfo baseInfo, OnJsActionListener callback) {
        mInterface.goBack(baseInfo, callback);
    }

    public void logout(BaseInfo baseInfo, OnJsActionListener callback) {
        mInterface.logout(baseInfo, callback);
    }

    public void weixinLogin() {
        mInterface.weixinLogin();
    }

    /**
     * Only detaches the view from the current implementation; mInterface stays set, so later calls
     * still reach it.
     */
    public void release() {
        mInterface.release();
    }

    private static class JsManagerHolder {
        private static JsManager mInstance = new JsManager();
    }
}
