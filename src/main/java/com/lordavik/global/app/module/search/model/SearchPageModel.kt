/*
 * Runs an article search by query, page and page size against the IAllNow Retrofit service,
 * wrapping the call in the inherited apiRequest so callers get a Result. As a suspend function it
 * must be called from a coroutine.
 */
package com.lordavik.global.app.module.search.model

import com.lordavik.global.app.module.search.model.bean.SearchArticleResult
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

class SearchPageModel : NowSafeApiRequest() {
    suspend fun searchArticle(query: String, page: Int, size: Int): Result<SearchArticleResult> {
        return apiRequest {
            RepositoryManager.getInstance()
                    .obtainRetrofitService(NetAPIs.IAllNow::class.java)
                    .searchArticle(query, page, size)
        }
    }
}
