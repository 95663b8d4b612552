/*
 * Holds one WeChat SDK handle for the app, built from the current activity and registered with
 * APP_ID on first object access, since the init block touches the lazy value; the listener fields
 * are shared slots that WXBaseActivity reads when results return.
 */
package com.lordavik.global.app.module.share

import com.lordavik.global.app.module.Constant
import com.bratelor.dls.marble.basemanager.MyActivityManager
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXAPIManager {
    val APP_ID = Constant.SocialIDs.WX_APPID
    val mScope = "snsapi_userinfo"
    val mState = "none"

    // 创建IWXAPI实例并获取上下文
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(
            MyActivityManager.getInstance().currentActivity,
            APP_ID,
            true
        )
    }
    // 获取IWXAPI实例
    val wxApi: IWXAPI
        get() = api

    // 静态初始化块，注册微信APP ID
    init {
        api.registerApp(APP_ID)
    }

    // 定义认证监听器和分享监听器
    var authListener: SocialCallbackListener? = null
    var shareListener: SocialCallbackListener? = null
}
