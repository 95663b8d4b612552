/*
 * Wraps the subscription endpoints. The list, paged and update queries return RemoteCall values
 * from the ISubscribe Retrofit service, which comes from RepositoryManager. Subscribe and
 * unsubscribe are suspend functions that call the IAllNow service through NetAPIsProxy inside the
 * inherited apiRequest and return its Result. Paging is passed as page and size on every paged
 * query.
 */
package com.lordavik.global.app.module.subscribe.model

import com.lordavik.global.app.module.subscribe.model.bean.Module
import com.lordavik.global.app.module.subscribe.model.bean.SubscribeItem
import com.lordavik.global.app.module.subscribe.model.bean.UpdateItem
import com.lordavik.global.app.module.subscribe.model.bean.UpdateRequest
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NetAPIsProxy
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.lordavik.global.app.module.support.network.bean.MultiPage
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCall

class SubscribeModel : NowSafeApiRequest() {
    /**
     * This singleton is fetched once per model, and each query method asks it for the ISubscribe
     * service.
     */
    private val repositoryManager = RepositoryManager.getInstance()

    /**
     * 获取模块类型
     */
    fun getModuleList(): RemoteCall<List<Module>> {
        return repositoryManager.obtainRetrofitService(NetAPIs.ISubscribe::class.java).getModuleList()
    }

    /**
     * 获取我的所有的订阅项
     */
    fun getMyTotalSubscribe(page: Int, size: Int): RemoteCall<MultiPage<SubscribeItem>> {
        return repositoryManager.obtainRetrofitService(NetAPIs.ISubscribe::class.java).getMyTotalSubscribe(page, size)
    }

    /**
     * 订阅
     */
    suspend fun subscribe(id: String, type: Int): Result<Any> {
        // The lambda goes to apiRequest, inherited from NowSafeApiRequest, and its Result is
        // returned unchanged.
        return apiRequest<Any> {
            // Argument order is swapped here: the service takes type first, then id.
            NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).subscribe(type, id)
        }
    }

    /**
     * 取消订阅
     */
    suspend fun unsubscribe(id: String, type: Int): Result<Any> {
        return apiRequest<Any> {
            // As in subscribe, type is passed before id.
            NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).unsubscribe(type, id)
        }
    }

    /**
     * 获取我的该类型的订阅项
     */
    fun getMyTypeSubscribe(type: Int, page: Int, size: Int): RemoteCall<MultiPage<SubscribeItem>> {
        return repositoryManager.obtainRetrofitService(NetAPIs.ISubscribe::class.java).getMyTypeSubscribe(type, page, size)
    }

    /**
     * 查询我的订阅更新
     */
    fun getMySubscribeUpdate(updateType: Int, page: Int, size: Int): RemoteCall<MultiPage<UpdateItem>> {
        return repositoryManager.obtainRetrofitService(NetAPIs.ISubscribe::class.java).getMySubscribeUpdate(
            UpdateRequest().also {
                it.page = page
                it.size = size
                it.updateType = updateType
            }
        )
    }
}
