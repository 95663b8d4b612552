/*
 * Sends follow and unfollow requests for an author id through the IAllNow network service; each
 * call is wrapped by the inherited apiRequest helper, and its Result is returned.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NetAPIsProxy
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

class FollowUserModel : NowSafeApiRequest() {
    // 关注作者
    suspend fun followAuthor(id: String): Result<Any> {
        return apiRequest{
            NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).follow(id)
        }
    }
    // 取消关注作者
    suspend fun unFollowAuthor(id: String): Result<Any> {
        // Same path as followAuthor; only the service method differs.
        return apiRequest{
            NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).unfollow(id)
        }
    }
}
