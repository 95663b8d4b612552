/*
 * Fetches a paged detail response for a column or a topic. Both methods call the same service
 * endpoint and differ only in the type string they pass. Each call is wrapped by apiRequest, which
 * returns a Result.
 */
package com.lordavik.global.app.module.column.detail.data

import com.lordavik.global.app.module.article.detail.data.ResponseTopicDetail
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

class ColumnDetailModel : NowSafeApiRequest() {
    suspend fun getColumnDetail(
            id: Int,
            page: Int,
            size: Int,
            timestamp: Long = 0
    ): Result<ResponseTopicDetail> {

        return apiRequest {
            // The Retrofit service is obtained from the RepositoryManager singleton on every call
            // rather than being stored in a field.
            RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getColumnTopicDetail(
                    id, page, size, "COLUMN")
        }
    }

    suspend fun getTopicDetail(
            id: Int,
            page: Int,
            size: Int,
            timestamp: Long = 0
    ): Result<ResponseTopicDetail> {

        return apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getColumnTopicDetail(
                    id, page, size, "TOPIC")
        }
    }

}
