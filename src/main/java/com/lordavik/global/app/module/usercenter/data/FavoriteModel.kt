/*
 * Wraps two favorites calls on the IAllNow Retrofit service. Each call runs inside the inherited
 * apiRequest block and returns its Result. queryFavoriteList fetches one page of collected items
 * filtered by type. unlikeArticle sends a collect request with operation false for a single
 * article id.
 */
package com.lordavik.global.app.module.usercenter.data

import com.lordavik.global.app.module.article.detail.data.BodyCollectList
import com.lordavik.global.app.module.article.detail.data.PageData
import com.lordavik.global.app.module.article.detail.data.ResponseCollectionArticle
import com.lordavik.global.app.module.article.detail.data.SocialTypeEnum
import com.lordavik.global.app.module.article.detail.data.UnifyBodyLike
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import com.brimemex.dls.marble.common.net.retrofit.coroutinerequest.Result

class FavoriteModel : NowSafeApiRequest() {

    /**
     * With the defaults, queryFavoriteList(1) asks for page 1 with 10 items of type ARTICLE.
     * Because types is a list, one request can ask for several kinds.
     */
    suspend fun queryFavoriteList(
        page: Int,
        type: List<String> = listOf("ARTICLE"),
        size: Int = 10
    ):
            Result<PageData<ResponseCollectionArticle>> {
        return apiRequest {
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAllNow::class.java).collectArticleList(
                    BodyCollectList(
                        page = page,
                        size = size,
                        types = type
                    )
                )
        }
    }

    suspend fun unlikeArticle(id: String): Result<Any> {
        return apiRequest {
            // operation = false marks this as a removal. uppercase turns the enum name article
            // into ARTICLE, matching the default type string used by queryFavoriteList.
            RepositoryManager.getInstance()
                .obtainRetrofitService(NetAPIs.IAllNow::class.java).collectArticle(
                    UnifyBodyLike(
                        socialId = id,
                        operation = false,
                        type = SocialTypeEnum.article.name.uppercase()
                    )
                )
        }
    }

}
