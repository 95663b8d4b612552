/*
 * Loads a user's detail through the userInfo call of the retrofit service obtained from
 * RepositoryManager, wrapped by the inherited apiRequest so the suspend function returns a Result
 * instead of the raw response.
 */
package com.lordavik.global.app.module.author.data

import com.lordavik.global.app.module.article.detail.data.ResponseUserDetail
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager

class AuthorDetailModel : NowSafeApiRequest() {

    /**
     * id is forwarded to userInfo as is, including null.
     */
    suspend fun getAuthorDetail(id: Long?): com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result<ResponseUserDetail> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAllNow::class.java)
                .userInfo(id)

        }
    }

}
