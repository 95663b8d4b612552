/*
 * Contract that AccountSDK exposes to host apps and forwards, call for call, to its implementation
 * through a proxy; initSdkConfig supplies the settings the other operations read.
 */
package com.wellevia.accountsdk;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;

// <p>
// 内部SDK <br/>
// SDK逻辑入口描述
// </p>
public interface IAccountSDK {

    void initSdkConfig(Context context, AccountSDKConfig config);

    //进入登录页面
    void initLoginPageWithAppId(Context context, String appId, String partner, String plugin, AccountSDKListener listener);

    //进入个人信息页面
    void initUserInfoPageWithAppId(Context context, String appId, String plugin, AccountSDKListener listener);

    void finish();

    void setDebug(boolean isDebug);

    void setDev(boolean isDev);

    /**
     * Exposes a WeChat open SDK IWXAPI object to the host.
     */
    IWXAPI getWXAPI();

}
