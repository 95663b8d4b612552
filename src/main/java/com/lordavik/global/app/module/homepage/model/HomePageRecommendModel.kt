/*
 * Loads the recommend sections of the home page through suspend functions: channels, daily motto,
 * explode points, top items, channel feeds, guess-you-like lists and column topics. Each function
 * gets the IAllNow Retrofit service from the repository manager and makes one call inside the
 * inherited apiRequest, which gives back a typed Result.
 */
package com.lordavik.global.app.module.homepage.model

import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannelFeed
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.model.bean.NowHomeColumn
import com.lordavik.global.app.module.homepage.model.bean.NowHomeDailyMotto
import com.lordavik.global.app.module.homepage.model.bean.NowHomeGuessULike
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

/**
 * Holds no state of its own; every method hands its request to the inherited apiRequest.
 */
class HomePageRecommendModel : NowSafeApiRequest(){

    /**获取首页推荐渠道列表*/
    suspend fun getChannels(): Result<List<NowHomeChannels>> {
        // The service is looked up again on every call, so this model keeps no client reference
        // between calls.
        return apiRequest { RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getRecommendChannels() }
    }

    /**获取首页每日箴言*/
    suspend fun getDailyMotto(): Result<NowHomeDailyMotto> {
        return apiRequest { RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getRecommendDailyMotto() }
    }

    /**获取首页爆点*/
    suspend fun getExplodePoint(): Result<List<ArticleVO>> {
        return apiRequest { RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getRecommendExplodePoint() }
    }

    /**获取首页频道文章*/
    suspend fun getChannelFeed(channel: Int, page: Int, size: Int): Result<NowHomeChannelFeed> {
        // Channel, page and size go to the endpoint unchanged.
        return apiRequest { RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getRecommendChannelFeed(channel,page,size) }
    }

    /**获取首页专题顶部*/
    suspend fun getTop(): Result<List<ArticleVO>> {
        return apiRequest { RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getRecommendTop() }
    }

    /**获取首页专题-您可能会喜欢的*/
    suspend fun getGuessULike(page: Int, size: Int): Result<NowHomeGuessULike> {
        return apiRequest { RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java).getGuessULike(page,size) }
    }

    /**获取首页专题*/
    suspend fun getColumnTopicMore(id: Int, page: Int, size: Int, timestamp: Long = 0):Result<NowHomeColumn> {
        // Along with id, page and size, the request always sends the fixed type string COLUMN.
        return apiRequest { RepositoryManager.getInstance().obtainRetrofitService(NetAPIs.IAllNow::class.java)
            .getColumnTopicMore(id,page,size,"COLUMN") }
    }
}
