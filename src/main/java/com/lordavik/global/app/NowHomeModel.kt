/*
 * Fetches data for the home screen: push-token registration, binding a device to a user, and the
 * app upgrade check each obtain a Retrofit service from RepositoryManager and run inside
 * apiRequest inherited from SafeApiRequest, so callers get a Result rather than the raw response.
 * downloadFile works apart from these, as a blocking OkHttp request that returns the response body
 * as text.
 */
package com.lordavik.global.app

import com.lordavik.global.app.global.upgrade.bean.Upgrade
import com.lordavik.global.app.module.article.detail.data.BodyPushBind
import com.lordavik.global.app.module.article.detail.data.BodyPushRegister
import com.lordavik.global.app.module.support.network.NetAPIs
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.SafeApiRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * @description Home model
 */
class NowHomeModel : SafeApiRequest() {

    suspend fun registerDeviceToken(token: String): Result<Any> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java)
                .pushRegister(BodyPushRegister(token))
        }
    }

    suspend fun pushUserBind(deviceId: String, userId: Long, username: String, appId: Int): Result<Any> {
        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java)
                .pushBind(BodyPushBind(deviceId, userId, username, appId))
        }
    }

    /**
     * Blocks the calling thread until the response arrives, so it has to run off the main thread;
     * connection failures throw IOException, while a non-success status or a missing body both
     * return an empty string.
     */
    @Throws(IOException::class)
    fun downloadFile(url: String): String {// 同步方式请求HTTP
        val request = Request.Builder()
            .url(url)
            .build()
        val call = OkHttpClient().newCall(request)
        val response = call.execute()
        // 获得返回流
        return if (response.isSuccessful) {
            response.body?.string() ?: ""
        } else {
            ""
        }
    }

    suspend fun checkUpgrade(): Result<Upgrade> = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAppUpgrade::class.java)
            .checkUpgrade()
    }
}
