package com.wellevia.accountsdk;

/**
 * 登录结果回调
 */
public interface AccountSDKListener {

    //登录成功，返回ticket
    void loginSuccess(String ticket);

    //页面关闭
    void close();
}
