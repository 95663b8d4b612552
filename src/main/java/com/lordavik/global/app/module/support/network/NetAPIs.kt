/*
 * Declares the HTTP endpoints the app calls, as Retrofit service interfaces nested in NetAPIs,
 * each method's annotations giving its verb, path, headers, query, path and body parts. Most
 * methods are suspend functions returning Response<NetBaseBean<T>>, so a caller checks the HTTP
 * status and then unwraps the NetBaseBean envelope. The exceptions are getHomeFeedList (an RxJava
 * Observable), the ISubscribe methods (RemoteCall) and downloadFile (a raw streamed ResponseBody).
 * Under Retrofit's URL rules, a path starting with "/" resolves from the host root and one without
 * it resolves under the base URL's path, so the two forms mixed here match only when the base URL
 * has no path. Retrofit drops a @Query whose value is null, so the nullable cursors in commentList
 * leave the first page's request without those keys.
 */
package com.lordavik.global.app.module.support.network

import com.bratelor.dls.marble.basesdk.common.net.NetBaseBean
import com.lordavik.global.app.global.appconfig.bean.AppConfigResult
import com.lordavik.global.app.global.upgrade.bean.Upgrade
import com.lordavik.global.app.module.article.detail.data.ArticleSocialData
import com.lordavik.global.app.module.article.detail.data.BodyCancelCollect
import com.lordavik.global.app.module.article.detail.data.BodyCollectList
import com.lordavik.global.app.module.article.detail.data.BodyDoComment
import com.lordavik.global.app.module.article.detail.data.BodyEmpty
import com.lordavik.global.app.module.article.detail.data.BodyPushBind
import com.lordavik.global.app.module.article.detail.data.BodyPushRegister
import com.lordavik.global.app.module.article.detail.data.BodyUserInfo
import com.lordavik.global.app.module.article.detail.data.CommentPageData
import com.lordavik.global.app.module.article.detail.data.PageData
import com.lordavik.global.app.module.article.detail.data.ResponseArticleDetail
import com.lordavik.global.app.module.article.detail.data.ResponseAuthor
import com.lordavik.global.app.module.article.detail.data.ResponseCollectionArticle
import com.lordavik.global.app.module.article.detail.data.ResponseComment
import com.lordavik.global.app.module.article.detail.data.ResponseGuessULike
import com.lordavik.global.app.module.article.detail.data.ResponseLike
import com.lordavik.global.app.module.article.detail.data.ResponseMsgUnread
import com.lordavik.global.app.module.article.detail.data.ResponseNotiMsg
import com.lordavik.global.app.module.article.detail.data.ResponseNotiSub
import com.lordavik.global.app.module.article.detail.data.ResponseTopicDetail
import com.lordavik.global.app.module.article.detail.data.ResponseUserArticle
import com.lordavik.global.app.module.article.detail.data.ResponseUserCollectionDTO
import com.lordavik.global.app.module.article.detail.data.ResponseUserComments
import com.lordavik.global.app.module.article.detail.data.ResponseUserDetail
import com.lordavik.global.app.module.article.detail.data.UnifyBodyLike
import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.discover.model.bean.HotItem
import com.lordavik.global.app.module.discover.model.bean.TopicAndAuthor
import com.lordavik.global.app.module.homepage.model.bean.AllNowHomeResult
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.CheckRefresh
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannelFeed
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.model.bean.NowHomeColumn
import com.lordavik.global.app.module.homepage.model.bean.NowHomeDailyMotto
import com.lordavik.global.app.module.homepage.model.bean.NowHomeGuessULike
import com.lordavik.global.app.module.hotrank.model.ResponseHotRankList
import com.lordavik.global.app.module.search.model.bean.SearchArticleResult
import com.lordavik.global.app.module.share.model.ShareStat
import com.lordavik.global.app.module.subscribe.model.bean.Module
import com.lordavik.global.app.module.subscribe.model.bean.SubscribeItem
import com.lordavik.global.app.module.subscribe.model.bean.UpdateItem
import com.lordavik.global.app.module.subscribe.model.bean.UpdateRequest
import com.lordavik.global.app.module.support.network.annotations.InterfaceFeedback
import com.lordavik.global.app.module.support.network.bean.MultiPage
import com.lordavik.global.app.module.trace.model.bean.TraceRequest
import com.lordavik.global.app.module.usercenter.data.bean.AuthResult
import com.lordavik.global.app.module.usercenter.data.bean.CheckBindDTO
import com.lordavik.global.app.module.usercenter.data.bean.CheckSmsParam
import com.lordavik.global.app.module.usercenter.data.bean.LoginDTO
import com.lordavik.global.app.module.usercenter.data.bean.SendSmsParam
import com.lordavik.global.app.module.usercenter.data.bean.UnionBindInfo
import com.lordavik.global.app.module.usercenter.data.bean.UnionWebTicket
import com.lordavik.global.app.module.usercenter.data.bean.WeChatParam
import com.brimemex.dls.marble.common.net.retrofit.fastjsonConverter.KeepHTML
import com.brimemex.dls.marble.common.net.retrofit.remoteCallAdapter.RemoteCall

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Acts only as a namespace for the nested interfaces and holds no per-instance state. Kotlin
 * nested interfaces need no enclosing instance, so callers write NetAPIs.IAllNow without ever
 * constructing NetAPIs.
 */
class NetAPIs {
    /**
     * trackDelayInterfaces is a val holding an Array, so the reference cannot be reassigned, but
     * its elements can still be overwritten at runtime. Its two paths are the ones annotated on
     * getArticleDetail and getRecommendChannelFeed, written here with a leading "/".
     * getArticleDetail's own annotation has no leading slash, so code comparing request paths to
     * these strings must account for that difference.
     */
    companion object {
        /**
         * 需要延时上报数据的接口列表
         */
        val trackDelayInterfaces = arrayOf(
            "/api/m/now/v1/n/article/detail",
            "/api/m/now/home/recommend/v1/n/feed/channel"
        )
    }

    /**
     * 基础接口
     */
    interface IAllNow {

        /**
         * Carries KeepHTML from the fastjson converter package, as does searchArticle; these are
         * the only two methods in IAllNow that have it. The articleId argument is sent as a
         * URL-encoded query value, and the NetBaseBean envelope wraps the ResponseArticleDetail.
         */
        @KeepHTML
        @GET("api/m/now/v1/n/article/detail")
        suspend fun getArticleDetail(@Query("articleId")id:String):
                Response<NetBaseBean<ResponseArticleDetail>>

        /**
         * 更多文章
         *
         * @param page
         * @param size
         */
        @GET("/api/m/now/home/recommend/v1/n/feed/channel")
        suspend fun getRecommendChannelFeed(
            @Query("channel") channel: Int,
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<NowHomeChannelFeed>>

        /**
         * 频道列表
         *
         */
        @GET("/api/m/now/home/recommend/v1/n/channels")
        suspend fun getRecommendChannels(): Response<NetBaseBean<List<NowHomeChannels>>>

        /**
         * 每日一句
         *
         */
        @GET("/api/m/now/home/recommend/v1/n/dailyMotto")
        suspend fun getRecommendDailyMotto(): Response<NetBaseBean<NowHomeDailyMotto>>

        /**
         * 爆点
         *
         */
        @GET("/api/m/now/home/recommend/v1/n/explodePoint/simple")
        suspend fun getRecommendExplodePoint(): Response<NetBaseBean<List<ArticleVO>>>

        /**
         * 顶部推荐
         *
         */
        @GET("/api/m/now/home/recommend/v1/n/top")
        suspend fun getRecommendTop(): Response<NetBaseBean<List<ArticleVO>>>

        /**
         * 为你推荐
         *
         * @param page
         * @param size
         */
        @GET("/api/m/now/v1/n/recommendToYou/article/list")
        suspend fun getGuessULike(
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<NowHomeGuessULike>>

        /**
         * 文章社交数据
         *
         * @param id
         * @param type
         */
        @GET("api/now/article/v1/n/stat")
        suspend fun articleSocialData(@Query("id") id: String, @Query("type") type: String)
                : Response<NetBaseBean<PageData<ArticleSocialData>>>

        /**
         * 评论列表
         *
         * @param socialId
         * @param size
         * @param listType
         * @param firstCommentId 第一条主评论的id, 首次请求为null
         * @param lastCommentId 最后一条主评论的id, 首次请求为null
         * @param replyId 第一条回复的id, 首次请求为null
         */
        @GET("api/m/now/article/comment/v1/n/list")
        suspend fun commentList(
            @Query("lastCommentId") lastCommentId: String? = null,
            @Query("socialId") socialId: String,
            @Query("size") size: Int,
            @Query("listType") listType: String,
            @Query("firstCommentId") firstCommentId: String? = null,
            @Query("firstReplyId") replyId: String? = null
        ): Response<NetBaseBean<CommentPageData<ResponseComment>>>

        /**
         * 评论详情
         *
         * @param commentId
         * @param socialId
         * @param lastCommentId
         * @param size
         */
        @GET("api/m/now/article/comment/v1/n/detail")
        suspend fun commentDetail(
            @Query("commentId") commentId: String,
            @Query("socialId") socialId: String,
            @Query("lastCommentId") lastCommentId: String,
            @Query("size") size: Int
        ): Response<NetBaseBean<CommentPageData<ResponseComment>>>

        //push

        @POST("api/now/push/v1/n/user/bind")
        suspend fun pushBind(@Body body: BodyPushBind): Response<NetBaseBean<Any>>

        @Headers("X-APP-APPID:2")
        @POST("api/m/now/push/v1/n/register")
        suspend fun pushRegister(
            @Header("cms-uid-from-token")
            userId: String,
            @Body body: BodyPushRegister
        ): Response<NetBaseBean<Any>>

        /**
         * Takes the same UnifyBodyLike body type as collectArticle, so one built body can be sent
         * to either endpoint. This method is the one whose reply is typed: it decodes a
         * ResponseLike, whereas collectArticle decodes Any.
         */
        @POST("api/m/now/like/v1/y/send")
        suspend fun like(@Body body: UnifyBodyLike): Response<NetBaseBean<ResponseLike>>

        /**
         * 添加评论/回复评论
         *
         */
        @POST("api/m/now/article/comment/v1/y/send")
        suspend fun doComment(@Body body: BodyDoComment)
                : Response<NetBaseBean<ResponseComment>>

        /**
         * 热榜更多
         */
        @GET("/api/m/now/home/discover/v1/n/hot/more")
        suspend fun getHotRankMore(
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<PageData<ResponseHotRankList>>>

        /**
         * 查询关注列表
         *
         */
        @GET("api/now/user/v1/n/following/{id}")
        suspend fun getFollowing(
            @Path("id") userId: Long,
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<PageData<ResponseAuthor>>>

        /**
         * 查询粉丝列表
         *
         */
        @GET("api/now/user/v1/n/follow/{id}")
        suspend fun getFollowers(
            @Path("id") userId: Long,
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<PageData<ResponseAuthor>>>

        /**
         * 个人文章
         */
        @GET("api/m/now/article/v1/n/user/list")
        suspend fun userArticles(
            @Query("userId") userId: Long,
            @Query("page") page: Int,
            @Query("size") size: Int = DEFAULT_PAGE_SIZE
        )
                : Response<NetBaseBean<PageData<ResponseUserArticle>>>

        /**
         * 个人评论
         *
         * @param userId
         * @param language
         * @param needWaitAudit
         * @param onlyRootComment 获取回复还是主评论， true 只获取主评论，false获取只获取回复
         * @param page
         * @param size
         */
        @GET("api/m/now/article/comment/user/v1/n/list")
        suspend fun userComments(
            @Query("userId") userId: Long,
            @Query("language") language: String,
            @Query("needWaitAudit") needWaitAudit: Boolean,
            @Query("onlyRootComment") onlyRootComment: Boolean,
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<PageData<ResponseUserComments>>>

        /**
         * 保存用户资料
         *
         */
        @POST("api/now/user/v1/y/profile/save")
        suspend fun saveUserInfo(@Body body: BodyUserInfo): Response<NetBaseBean<Any>>

        /**
         * 搜索文章
         */
        @KeepHTML
        @GET("api/m/now/search/article/")
        suspend fun searchArticle(
            @Query("query") query: String, @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<SearchArticleResult>>

        /**
         * 收藏
         *
         */
        @POST("api/now/collection/v1/y/save")
        suspend fun collectArticle(@Body body: UnifyBodyLike): Response<NetBaseBean<Any>>

        /**
         * 取消收藏
         *
         */
        @POST("api/now/collection/v1/y/cancel")
        suspend fun uncollectArticle(@Body body: BodyCancelCollect): Response<NetBaseBean<Any>>

        @POST("api/m/now/user/v1/y/collection/{uncollectionId}")
        suspend fun uncollectArticle(
            @Path("uncollectionId") collectionId: String
        ): Response<NetBaseBean<Any>>


        /**
         * 收藏列表
         *
         */
        @POST("api/now/collection/v1/y/list")
        suspend fun collectArticleList(@Body body: BodyCollectList): Response<NetBaseBean<PageData<ResponseCollectionArticle>>>



        /**
         * 查询个人资料
         *
         * @param id
         */
        @GET("api/now/user/v1/n/detail/{id}")
        suspend fun userInfo(@Path("id") id: Long?): Response<NetBaseBean<ResponseUserDetail>>

        /**
         * 关注作者
         *
         */
        @InterfaceFeedback
        @POST("api/now/user/v1/y/follow/{id}")
        suspend fun follow(
            @Path("id") userId: String,
            @Body body: BodyEmpty = BodyEmpty()
        ): Response<NetBaseBean<Any>>

        /**
         * 取消关注作者
         *
         */
        @InterfaceFeedback
        @POST("api/now/user/v1/y/unfollow/{id}")
        suspend fun unfollow(
            @Path("id") userId: String,
            @Body body: BodyEmpty = BodyEmpty()
        ): Response<NetBaseBean<Any>>

        /**
         * 订阅专题
         *
         */
        @InterfaceFeedback
        @POST("api/now/user/v1/y/subscribe/{type}/{id}")
        suspend fun subscribe(
            @Path("type") type: Int, @Path("id") id: String,
            @Body body: BodyEmpty = BodyEmpty()
        ): Response<NetBaseBean<Any>>

        /**
         * 取消订阅专题
         *
         */
        @InterfaceFeedback
        @POST("api/now/user/v1/y/unsubscribe/{type}/{id}")
        suspend fun unsubscribe(
            @Path("type") type: Int, @Path("id") id: String,
            @Body body: BodyEmpty = BodyEmpty()
        ): Response<NetBaseBean<Any>>

        /**
         * 个人信息
         *
         */
        @GET("api/now/user/v1/y/detail")
        suspend fun selfInfo(): Response<NetBaseBean<ResponseUserDetail>>

        /**
         * 猜你喜欢
         *
         */
        @GET("api/m/now/search/article/guessulike")
        suspend fun guessulike(@Query("articleId") articleID: String): Response<NetBaseBean<List<ResponseGuessULike>>>

        /**
         * 猜你喜欢（媒体）
         *
         * @param articleID
         * @param imageType
         */
        @GET("api/m/now/v1/n/media/recommend/list")
        suspend fun guessUlikeMedia(
            @Query("articleId") articleID: String,
            @Query("mediaType") imageType: String
        ): Response<NetBaseBean<List<ResponseGuessULike>>>

        /**
         *我的收藏
         *
         * @param page
         * @param size
         */
        @GET("api/m/now/user/v1/y/collection/")
        suspend fun myCollections(
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Response<NetBaseBean<PageData<ResponseUserCollectionDTO>>>

        /**
         * 用户分享
         *
         */
        @POST("api/now/share/incr")
        suspend fun shareInc(@Body body: ShareStat): Response<NetBaseBean<Int>>



        /**
         * 检查新文章
         *
         */
        @GET("/api/m/now/v1/n/article/new/notification")
        suspend fun checkNewArticle(@Query("timestamp") timestamp: Long): Response<NetBaseBean<CheckRefresh>>




        /**
         * 订阅更新提醒
         *红点
         */
        @GET("api/now/user/v1/y/subscribe/update/check")
        suspend fun personalSubUnread(@Query("timestamp") timestamp: Long): Response<NetBaseBean<ResponseNotiSub>>

        /**
         * 个人通知消息
         *
         */
        @GET("/api/now/user/msg/v2/y/all")
        suspend fun personalMsg(
            @Query("msgGroupType") msgGroupType: String,
            @Query("page") page: Int?, @Query("size") size: Int?
        ): Response<NetBaseBean<PageData<ResponseNotiMsg>>>

        /**
         * 个人通知消息未读数
         *
         */
        @GET("api/now/user/msg/v2/y/unread/num")
        suspend fun personalMsgUnread(): Response<NetBaseBean<List<ResponseMsgUnread>>>

        /**
         * This is the one method in IAllNow that is not a suspend function. It returns an
         * Observable, so the Retrofit instance needs an RxJava call adapter. No request goes out
         * until the Observable is subscribed. The body type is NetBaseBean directly, not a
         * Response wrapper, so the caller cannot read a non-2xx status from a result. Such a
         * status reaches the subscriber as an onError rather than as a value.
         */
        @GET("/api/m/now/v1/n/home/feed/list")
        fun getHomeFeedList(
            @Query("page") page: Int,
            @Query("size") size: Int
        ): Observable<NetBaseBean<AllNowHomeResult>>

        /**
         * 专栏文章列表
         *
         * @param id topicId|collectionId
         * @param page
         * @param size
         * @param type
         */
        @GET("api/m/now/v1/n/column/topic/detail")
        suspend fun getColumnTopicDetail(
            @Query("id") id: Int,
            @Query("page") page: Int,
            @Query("size") size: Int,
            @Query("type") type: String
        ): Response<NetBaseBean<ResponseTopicDetail>>

        /**
         * Uses the same GET path and query keys as getColumnTopicDetail, but the same JSON reply
         * is decoded as NowHomeColumn instead of ResponseTopicDetail. The converter keeps only the
         * fields that type declares, so callers picking between the two are choosing a view of one
         * response.
         */
        @GET("api/m/now/v1/n/column/topic/detail")
        suspend fun getColumnTopicMore(
            @Query("id") id: Int,
            @Query("page") page: Int,
            @Query("size") size: Int,
            @Query("type") type: String
        ): Response<NetBaseBean<NowHomeColumn>>

        /**
         * 专题文章用户列表
         *
         * @param id
         * @param page
         * @param size
         * @param type
         */
        @GET("api/m/now/v1/n/column/topic/author/list")
        suspend fun getColumnAuthors(
            @Query("id") id: Int,
            @Query("page") page: Int,
            @Query("size") size: Int,
            @Query("type") type: String
        ): Response<NetBaseBean<PageData<ResponseAuthor>>>

        /**
         * 专栏订阅列表
         *
         * @param id 专栏ID
         * @param page 页码
         * @param size 每页条数
         * @param type 类型
         */

        @GET("/api/m/now/v1/n/column/topic/subscribe/user/list")
        suspend fun getColumnTagSubscriber(
            @Query("id") id: Long,
            @Query("page") page: Int,
            @Query("size") size: Int,
            @Query("type") type: String
        ): Response<NetBaseBean<PageData<ResponseAuthor>>>
    }



    /**
     * 订阅卡片接口
     */
    interface ISubscribe {

        /**
         * 获取一级模块
         */
        @GET("api/m/now/subscribe/v1/n/module/list")
        fun getModuleList(): RemoteCall<List<Module>>

        /**
         * 获取热门
         */
        @GET("api/m/now/home/discover/v1/n/hot/less")
        fun getHot(): RemoteCall<List<HotItem>>

        /**
         * 获取专栏和作者
         */
        @GET("api/m/now/home/discover/v1/n/topicAndAuthor")
        fun getTopicAndAuthor(): RemoteCall<TopicAndAuthor>

        /**
         * 获取专栏博物馆
         */
        @GET("api/m/now/home/discover/v1/n/columnMuseum")
        fun getColumnMuseum(): RemoteCall<List<DiscoverEntry>>


        /**
         * 订阅更新
         */
        @POST("api/m/now/home/sub/v1/y/update")
        fun getMySubscribeUpdate(@Body request: UpdateRequest): RemoteCall<MultiPage<UpdateItem>>

        /**
         * 获取我的关注
         */
        @GET("api/now/user/v1/y/subscribe/{type}")
        fun getMyTypeSubscribe(@Path("type") type: Int, @Query("page")
            page: Int, @Query("size") size: Int): RemoteCall<MultiPage<SubscribeItem>>

        /**
         * 获取我的关注
         */
        @GET("api/now/user/v1/y/subscribe/-1")
        fun getMyTotalSubscribe(@Query("page") page: Int, @Query("size") size: Int):
                RemoteCall<MultiPage<SubscribeItem>>

    }

    /**
     * 轨迹
     */
    interface ITrace {
        /**
         * 阅读历史
         */
        @InterfaceFeedback
        @POST("api/now/user/browse/v1/y/log/{browseType}")
        suspend fun reportTrace(
            @Path("browseType") browseType: Int,
            @Body request: TraceRequest
        ): Response<NetBaseBean<Any>>
    }

    /**
     * Holds the one method in this file whose target is a full URL supplied at call time rather
     * than a path fixed in an annotation.
     */
    interface DownloadApi {

        @GET
        @Streaming
        suspend fun downloadFile(@Url fileUrl: String): Response<ResponseBody>
    }

    /**
     * 登录相关接口
     */
    interface IAuthApi {

        /**
         * Logout is a GET with no body or arguments, and the reply carries only the envelope.
         */
        @GET("/api/m/now/login/v1/n/logout")
        suspend fun logout(): Response<NetBaseBean<Any>>

        /**
         * The result decodes as a UnionWebTicket, and the call takes no arguments.
         */
        @GET("/api/m/now/login/v1/n/accountManager")
        suspend fun getWebTicket(): Response<NetBaseBean<UnionWebTicket>>

        /**
         * Posts a CheckBindDTO and returns UnionBindInfo. The login-type path has no "y" segment,
         * as do the other IAuthApi paths.
         */
        @POST("/api/m/now/login/v1/n/userLoginType")
        suspend fun checkUnionBind(@Body dto: CheckBindDTO): Response<NetBaseBean<UnionBindInfo>>

        /**
         * Returns the same ResponseUserDetail type as selfInfo and userInfo in IAllNow, so a login
         * result can feed the same user-detail handling.
         */
        @POST("/api/m/now/login/v1/n/userLogin")
        suspend fun unionLogin(@Body dto: LoginDTO): Response<NetBaseBean<ResponseUserDetail>>

        /**
         * The payload is typed Any, so callers can act only on the envelope's fields, not on any
         * data returned.
         */
        @POST("/api/m/auth/v1/n/sms/send")
        suspend fun sendSms(@Body sendSmsParam: SendSmsParam): Response<NetBaseBean<Any>>

        /**
         * pushRegister is the other method in this file that sends the X-APP-APPID header. The
         * reply decodes to AuthResult, the same type weChat returns.
         */
        @Headers("X-APP-APPID:2")
        @POST("/api/m/auth/v1/n/sms/check")
        suspend fun checkSms(@Body checkSmsParam: CheckSmsParam): Response<NetBaseBean<AuthResult>>


        /**
         * Shares the /api/m/auth prefix and the AuthResult reply type with the SMS endpoints.
         */
        @POST("/api/m/auth/v1/n/weixin")
        suspend fun weChat(@Body weChatParam: WeChatParam): Response<NetBaseBean<AuthResult>>
    }

    /**
     * Both methods take no arguments and use root-relative paths, so they ignore any path part of
     * the base URL.
     */
    interface IAppConfig {
        /**
         * The reply is an AppConfigResult wrapped in the usual NetBaseBean envelope.
         */
        @GET("/api/m/now/appConfig/v1/n/now/config")
        suspend fun getAPPConfig(): Response<NetBaseBean<AppConfigResult>>

        /**
         * Its path sits under /api/notification rather than the /api/m/now prefix used by
         * getAPPConfig.
         */
        @GET("/api/notification/m/v1/n/appUpgrade/check")
        suspend fun checkUpgrade(): Response<NetBaseBean<Upgrade>>
    }

}
