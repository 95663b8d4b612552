/*
 * Singleton wrapper around one IWXAPI. regToWx creates and registers it for an app id, after which
 * wechatLogin sends an authorisation request. Before regToWx, wechatLogin dereferences a null api,
 * isWXAppInstalled returns false and getAPI returns null.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXUtils {

    /**
     * Volatile, so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile WXUtils instance;
    private IWXAPI iwxapi;

    private WXUtils() {
    }

    public static WXUtils getInstance() {
        if (instance == null) {
            synchronized (WXUtils.class) {
                if (instance == null) {
                    instance = new WXUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void regToWx(Context context, String appid) {
        // Calling again replaces the api with one for the new id.
        iwxapi = WXAPIFactory.createWXAPI(context, appid, true);
        iwxapi.registerApp(appid);
    }

    /**
     * 微信登录
     */
    public void wechatLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    public boolean isWXAppInstalled(){
        return iwxapi != null && iwxapi.isWXAppInstalled();
    }

    public IWXAPI getAPI(){
        return iwxapi;
    }
}
