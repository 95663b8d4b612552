/*
 * Carries out the login page's bridge actions against an AccountLoginView. WeChat login and close
 * go to the view. Config and version queries answer through a CallBackFunction with a JsCallback
 * serialized to JSON. Result, back and logout messages are passed on as their original JSON. Once
 * release drops the view, the view-dependent actions do nothing.
 */
package com.wellevia.accountsdk.js;

import android.text.TextUtils;

import com.wellevia.accountsdk.callback.OnJsActionListener;
import com.wellevia.accountsdk.jsbridge.CallBackFunction;
import com.wellevia.accountsdk.models.BaseInfo;
import com.wellevia.accountsdk.models.JsCallback;
import com.wellevia.accountsdk.utils.TempUtil;
import com.wellevia.accountsdk.utils.WXUtils;
import com.wellevia.accountsdk.widget.AccountLoginView;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 账号相关接口实现；
 */

final class AccountJsImpl implements IJsInterface {
    /**
     * Cleared by release; every method that uses the view checks it for null first.
     */
    private AccountLoginView mAccountLoginView;

    AccountJsImpl(AccountLoginView accountLoginView) {
        mAccountLoginView = accountLoginView;
    }

    @Override
    public void release() {
        if (mAccountLoginView != null) {
            mAccountLoginView = null;
        }
    }

    @Override
    public void weixinLogin() {
        if (mAccountLoginView == null) {
            return;
        }
        mAccountLoginView.weixinLogin();
    }

    @Override
    public void getThirdOauthConfig(CallBackFunction callBack) {
        Map<String, Object> map = new HashMap<>();
        // Needs no view, so this query still answers after release; is_support_weixin is false
        // whenever the configured wxAppId is null or empty, for example a config built without
        // setWxAppId.
        map.put("is_installed_weixin", WXUtils.getInstance().isWXAppInstalled());
        map.put("is_support_weixin", !TextUtils.isEmpty(TempUtil.getInstance().getAccountSDKConfig().wxAppId));
        JsCallback jsCallback = new JsCallback(0, "", map);
        callBack.onCallBack(jsCallback.toJson());
    }

    @Override
    public void close() {
        if (mAccountLoginView != null) {
            mAccountLoginView.close();
        }
    }

    @Override
    public void handelLoginResult(BaseInfo info, OnJsActionListener callback) {
        // Passes info's original JSON string to the listener without rebuilding it.
        callback.onJsAction(info.getOriginalJson());
    }

    /*
        返回
     */
    @Override
    public void goBack(BaseInfo info, OnJsActionListener callback) {
        callback.onJsAction(info.getOriginalJson());
    }

    /*
        退出登录
     */
    @Override
    public void logout(BaseInfo info, OnJsActionListener callback) {
        callback.onJsAction(info.getOriginalJson());
    }

    @Override
    public void getSdkVersion(CallBackFunction callBack) {
        // After release no reply is sent, so the page's callback for this request is never
        // invoked.
        if (mAccountLoginView == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sdk_version", "1.3.0");
        JsCallback jsCallback = new JsCallback(0, "", map);
        callBack.onCallBack(jsCallback.toJson());
    }
}
