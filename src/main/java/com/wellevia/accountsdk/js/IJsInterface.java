/*
 * Actions the web login page can request from native code: queries reply through a
 * CallBackFunction, while result, back and logout messages are relayed to an OnJsActionListener.
 */
package com.wellevia.accountsdk.js;

import com.wellevia.accountsdk.callback.OnJsActionListener;
import com.wellevia.accountsdk.jsbridge.CallBackFunction;
import com.wellevia.accountsdk.models.BaseInfo;

/**
 * desc   : 账号信息相关的Js桥接定义；
 */


public interface IJsInterface {

    /**
     * 内存释放
     */
    void release();

    void weixinLogin();

    void getThirdOauthConfig(CallBackFunction callBack);

    void close();

    void goBack(BaseInfo info, OnJsActionListener callback);

    void logout(BaseInfo info, OnJsActionListener callback);

    void handelLoginResult(BaseInfo info, OnJsActionListener callback);

    void getSdkVersion(CallBackFunction callback);
}
