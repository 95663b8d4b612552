/*
 * Wraps the user-account network calls: sending and checking SMS codes, WeChat and third-party
 * login and binding, logout, the web ticket, reading and saving the profile, and the subscription
 * unread check. Each public suspend method builds a request body where one is needed. It then
 * passes a block to the inherited apiRequest and returns whatever that produces. Inside every
 * block the Retrofit service is looked up from the RepositoryManager singleton. Auth endpoints use
 * IAuthApi, while profile and unread endpoints use IAllNow. The class declares no fields of its
 * own.
 */
package com.lordavik.global.app.module.usercenter.viewmodel

import com.lordavik.global.app.module.article.detail.data.BodyUserInfo
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.lordavik.global.app.module.usercenter.data.bean.CheckBindDTO
import com.lordavik.global.app.module.usercenter.data.bean.CheckSmsParam
import com.lordavik.global.app.module.usercenter.data.bean.LoginDTO
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo
import com.lordavik.global.app.module.usercenter.data.bean.SendSmsParam
import com.lordavik.global.app.module.usercenter.data.bean.WeChatParam
import com.brimemex.dls.marble.common.integration.RepositoryManager

/**
 * The three SMS send wrappers and the three check wrappers differ only in the bizCode they set:
 * LOGIN, VERIFY or BIND. Each one normalises nationCode with toInt().toString(), which strips
 * leading zeros, so "086" becomes "86". A non-numeric code throws NumberFormatException while the
 * parameter is being built, before apiRequest is entered.
 */
class UserCenterModel : NowSafeApiRequest() {

    /**
     * 发送短信去认证（鉴权）
     */
    suspend fun sendSmsToAuth(nationCode: String, phoneNum: String) =
        sendSms(SendSmsParam(phoneNum = phoneNum, nationCode = nationCode.toInt().toString(), bizCode = "LOGIN"))

    /**
     * 发送短信去验证
     */
    suspend fun sendSmsToVerify(nationCode: String, phoneNum: String) =
        sendSms(SendSmsParam(phoneNum = phoneNum, nationCode = nationCode.toInt().toString(), bizCode = "VERIFY"))


    /**
     * 发送短信去绑定
     */
    suspend fun sendSmsToBind(nationCode: String, phoneNum: String) =
        sendSms(SendSmsParam(phoneNum = phoneNum, nationCode = nationCode.toInt().toString(), bizCode = "BIND"))

    /**
     * 调用接口，发送验证码给手机号
     */
    private suspend fun sendSms(sendSmsParam: SendSmsParam) = apiRequest {
        // The service lookup sits inside the apiRequest block, so it runs only when apiRequest
        // invokes the block and not when sendSms is called.
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApi::class.java)
        retrofitService.sendSms(sendSmsParam)
    }


    /**
     * 用短信去认证（登录）
     */
    suspend fun checkSmsToAuth(nationCode: String, phoneNum: String, code: String) = checkSms(
        CheckSmsParam(
            code = code,
            phoneNum = phoneNum,
            nationCode = nationCode.toInt().toString(),
            bizCode = "LOGIN"
        )
    )

    /**
     * 用短信做三方账号绑定
     */
    suspend fun checkSmsToBind(nationCode: String, phoneNum: String, code: String) = checkSms(
        CheckSmsParam(
            code = code,
            phoneNum = phoneNum,
            nationCode = nationCode.toInt().toString(),
            bizCode = "BIND"
        )
    )


    /**
     * 用短信去验证
     */
    suspend fun checkSmsToVerify(nationCode: String, phoneNum: String, code: String) = checkSms(
        CheckSmsParam(
            code = code,
            phoneNum = phoneNum,
            nationCode = nationCode.toInt().toString(),
            bizCode = "VERIFY"
        )
    )


    /**
     * 校验短信验证码
     */
    private suspend fun checkSms(checkSmsParam: CheckSmsParam) = apiRequest {
        // Shared by the three check wrappers, which send the code together with the same phone
        // number and normalised nation code as the send step.
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApi::class.java)
        retrofitService.checkSms(checkSmsParam)
    }


    /**
     * 获取用户信息
     */
    suspend fun getSelfInfo() = apiRequest {
        // Profile reads and writes go through IAllNow, not the auth interface used by the SMS and
        // login calls.
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java)
        retrofitService.selfInfo()
    }


    /**
     * 保存用户信息
     */
    suspend fun saveUserInfo(info: SelfInfo) = apiRequest {
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java)
        // The SelfInfo passed in is not sent as it is; BodyUserInfo.fromUserInfo converts it into
        // the body shape that saveUserInfo takes.
        val bodyInfo = BodyUserInfo.fromUserInfo(info)
        retrofitService.saveUserInfo(bodyInfo)
    }


    /**
     * 微信鉴权
     */
    suspend fun weChat(weChatParam: WeChatParam) = apiRequest {
        // The WeChatParam is passed through unchanged, so the caller is responsible for filling it
        // in.
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApi::class.java)
        retrofitService.weChat(weChatParam)
    }

    /**
     * 登出
     */
    suspend fun logout() = apiRequest {
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApi::class.java)
        retrofitService.logout()
    }


    /**
     * 检查三方账号绑定情况
     */
    suspend fun unionBind(dto: CheckBindDTO) = apiRequest {
        // The CheckBindDTO is forwarded as it is to checkUnionBind and is not changed here.
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApi::class.java)
        retrofitService.checkUnionBind(dto)
    }

    /**
     * 三方账号登录
     */
    suspend fun unionLogin(dto: LoginDTO) = apiRequest {
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApi::class.java)
        retrofitService.unionLogin(dto)
    }

    /**
     * 订阅更新提醒
     */
    suspend fun subUnread(timestamp: Long) = apiRequest {
        // The timestamp is forwarded unchanged to personalSubUnread on the IAllNow service.
        RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).personalSubUnread(timestamp)
    }

    /**
     * 获取三方账号 Ticket
     */
    suspend fun getWebTicket() = apiRequest {
        // Takes no arguments, so the request carries only what the Retrofit service adds itself.
        val retrofitService = RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAuthApi::class.java)
        retrofitService.getWebTicket()
    }
}
