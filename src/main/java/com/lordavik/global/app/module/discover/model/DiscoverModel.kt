/*
 * Gives access to remote endpoints in two ways: three read methods return RemoteCall objects from
 * the ISubscribe Retrofit service, which they get through the shared RepositoryManager, while
 * subscribe and unsubscribe are suspend calls on the IAllNow service from NetAPIsProxy, wrapped by
 * the inherited apiRequest so callers receive a Result.
 */
package com.lordavik.global.app.module.discover.model

import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.discover.model.bean.HotItem
import com.lordavik.global.app.module.discover.model.bean.TopicAndAuthor
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NetAPIsProxy
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCall

class DiscoverModel : NowSafeApiRequest() {
    /**
     * Fetched once per model instance, and each read method asks it for the ISubscribe service
     * again on every call.
     */
    private val repositoryManager = RepositoryManager.getInstance()

    fun getTopicAndAuthor(): RemoteCall<TopicAndAuthor> {
        return repositoryManager.obtainRetrofitService(NetAPIs.ISubscribe::class.java).getTopicAndAuthor()
    }

    fun getColumnMuseum(): RemoteCall<List<DiscoverEntry>> {
        return repositoryManager.obtainRetrofitService(NetAPIs.ISubscribe::class.java).getColumnMuseum()
    }

    fun getHot(): RemoteCall<List<HotItem>> {
        return repositoryManager.obtainRetrofitService(NetAPIs.ISubscribe::class.java).getHot()
    }

    /**
     * The caller passes id first, but the service method receives type first, so keep this
     * argument swap when changing either signature.
     */
    suspend fun subscribe(id: String, type: Int): Result<Any> = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).subscribe(type, id)
    }

    /**
     * Mirrors subscribe, with the same swapped argument order.
     */
    suspend fun unsubscribe(id: String, type: Int): Result<Any> = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).unsubscribe(type, id)
    }
}
