/*
 * Wraps the home page's remote calls: push token registration, push user binding, upgrade check,
 * app configuration and a new-article check. Each suspend method gets a Retrofit service from the
 * RepositoryManager singleton and hands that call to apiRequest, inherited from NowSafeApiRequest,
 * which yields a typed Result. downloadFile instead makes a blocking OkHttp call and returns the
 * raw body text.
 */
package com.lordavik.global.app.module.homepage.model

import com.lordavik.global.app.global.appconfig.bean.AppConfigResult
import com.lordavik.global.app.global.upgrade.bean.Upgrade
import com.lordavik.global.app.module.article.detail.data.BodyPushBind
import com.lordavik.global.app.module.article.detail.data.BodyPushRegister
import com.lordavik.global.app.module.homepage.model.bean.CheckRefresh
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Holds no state, so each request looks up its service again.
 */
class NowHomeModel : NowSafeApiRequest() {

    /**
     * 推送设备token上传服务器
     */
    suspend fun registerDeviceToken(
        token: String,
        userId: String,
        username: String
    ): Result<Any> {
        // userId is sent both as the header and in the body.
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAllNow::class.java)
                .pushRegister(
                    userId,
                    BodyPushRegister(
                        deviceToken = token,
                        userId = userId,
                        userName = username
                    )
                )
        }

    }

    /**
     * 推送绑定接口
     */
    suspend fun pushUserBind(
        deviceId: String,
        userId: Long,
        username: String,
        appId: Int
    ): Result<Any> {
        // Unlike pushRegister, pushBind gets no separate header argument, and userId here is a
        // Long.
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAllNow::class.java)
                .pushBind(
                    BodyPushBind(
                        deviceId = deviceId,
                        userId = userId,
                        username = username,
                        appId = appId
                    )
                )
        }
    }


    /**
     * 请求url并以字符串返回响应内容，失败时返回空字符串
     */
    @Throws(IOException::class)
    fun downloadFile(url: String): String {
        // A new client with default settings is built on every call.
        val mOkHttpClient = OkHttpClient()
        val request = Request.Builder().url(url).build()
        val call = mOkHttpClient.newCall(request)
        // Blocks the calling thread until the response arrives, so callers must run it off the
        // main thread; network failures surface as IOException.
        val response: Response = call.execute()
        // Only a 2xx status counts as success, so a 404, for example, yields an empty string.
        return if (response.isSuccessful) {
            // A missing body also maps to an empty string.
            response.body?.string() ?: ""
        } else {
            ""
        }

    }

    /**
     * 检测更新接口
     */
    suspend fun checkUpgrade(): Result<Upgrade> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAppConfig::class.java)
                .checkUpgrade()
        }
    }

    /**
     * 获取App配置信息
     */
    suspend fun getAppConfig(): Result<AppConfigResult> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAppConfig::class.java)
                .getAPPConfig()
        }
    }

    /**
     * 检测是否有刷新新闻
     */
    suspend fun checkRefresh(
        timestamp: Long
    ): Result<CheckRefresh> {
        // The timestamp goes to checkNewArticle unchanged.
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAllNow::class.java)
                .checkNewArticle(timestamp)
        }
    }

}
