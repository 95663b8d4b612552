/*
 * Exposes the hot-rank list request as a suspend call that yields a Result.
 */
package com.lordavik.global.app.module.hotrank.model

import com.lordavik.global.app.module.article.detail.data.PageData
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

class HotRankModel : NowSafeApiRequest() {
    /**
     * Page and size, 1 and 10 by default, go to getHotRankMore unchanged.
     */
    suspend fun getHotRank(page: Int = 1, size: Int = 10): Result<PageData<ResponseHotRankList>> =
        apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAllNow::class.java)
                .getHotRankMore(page, size)
        }
}
