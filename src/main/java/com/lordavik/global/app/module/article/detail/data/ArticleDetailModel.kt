/*
 * Wraps the article-detail screen's server calls. Each suspend method gets a Retrofit service for
 * the IAllNow interface and runs one call inside apiRequest, inherited from NowSafeApiRequest.
 * Most methods get that service from RepositoryManager, but follow, unfollow, subscribe and
 * unsubscribe use NetAPIsProxy. Several methods share one endpoint and differ only in a fixed flag
 * or string, such as like with true or false, or getColumnAuthors with "COLUMN" or "TOPIC". The
 * subscribe wrappers launch in GlobalScope and drop the result, and onArticleDetail reports a
 * click before routing to a link or an article page.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.share.model.ShareStat
import com.lordavik.global.app.module.support.network.NetAPIs
import com.lordavik.global.app.module.support.network.NetAPIs.IAllNow
import com.lordavik.global.app.module.support.network.NetAPIsProxy
import com.lordavik.global.app.module.support.network.NowSafeApiRequest
import com.brimemex.dls.marble.common.integration.RepositoryManager
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.brimemex.dls.marble.common.analysis.ANLS
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Declares no fields, so the methods share no state and each call stands alone.
 */
class ArticleDetailModel : NowSafeApiRequest() {

    suspend fun getArticleDetail(id: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getArticleDetail(id)
    }

    suspend fun userArticles(id: Long, page: Int) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .userArticles(id, page)
    }

    /**
     * Only id and language are passed by position; the rest are named, and onlyTopLevel is sent as
     * onlyRootComment. With the defaults, a call asks for 10 top-level comments with language "cn"
     * and needWaitAudit false.
     */
    suspend fun userComments(
        id: Long,
        page: Int,
        size: Int = 10,
        language: String = "cn",
        needWaitAudit: Boolean = false,
        onlyTopLevel: Boolean = true
    ) =
        apiRequest {
            RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
                .userComments(
                    id,
                    language,
                    needWaitAudit = needWaitAudit,
                    page = page,
                    size = size,
                    onlyRootComment = onlyTopLevel
                )
        }

    /**
     * Shares getColumnAuthors with tagAuthors; only the last argument differs, "COLUMN" here
     * against "TOPIC" there.
     */
    suspend fun columnAuthors(id: Int, page: Int, size: Int = 10) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getColumnAuthors(id, page, size, "COLUMN")
    }

    suspend fun tagAuthors(id: Int, page: Int, size: Int = 10) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getColumnAuthors(id, page, size, "TOPIC")
    }

    /**
     * Unlike most methods here, the service comes from NetAPIsProxy.getService rather than
     * RepositoryManager.
     */
    suspend fun followAuthor(id: String) = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).follow(id)
    }

    suspend fun unFollowAuthor(id: String) = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).unfollow(id)

    }

    /**
     * The service takes type before id, so the two arguments are swapped when forwarded.
     */
    suspend fun subscribe(id: String, type: Int) = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).subscribe(type, id)
    }

    suspend fun unsubscribe(id: String, type: Int) = apiRequest {
        NetAPIsProxy.getService(NetAPIs.IAllNow::class.java).unsubscribe(type, id)
    }

    // Fire and forget: type 0 is a column, 1 a topic.
    fun subscribeColumn(id: String) = GlobalScope.launch { subscribe(id, 0) }
    /**
     * The body's result from unsubscribe is dropped inside launch, so a caller only gets the Job
     * to join or cancel and never sees the response.
     */
    fun unsubscribeColumn(id: String) = GlobalScope.launch { unsubscribe(id, 0) }
    fun subscribeTopic(id: String) = GlobalScope.launch { subscribe(id, 1) }
    fun unsubscribeTopic(id: String) = GlobalScope.launch { unsubscribe(id, 1) }

    /**
     * Opens a feed card: a banner follows its link, anything else opens its article page. The
     * click is reported on the owner's page with the channel and the card's position.
     */
    fun onArticleDetail(
        context: Context, item: ArticleVO, view: View?, position: Int, commentId: String?, replyId: String?,
        owner: LifecycleOwner, channel: NowHomeChannels, isRecommendTab: Boolean = false
    ) {
        // feedID is 1-based: position 0 is reported as "1". A null id or title is sent as "".
        // isRecommendTab picks the page name "channelRecommend" over "channelFeed".
        ANLS.clickClick(owner, if (isRecommendTab) "channelRecommend" else "channelFeed", "article",
            "articleID", item.id ?: "", "articleName", item.title ?: "", "feedID", (position + 1).toString(),
            "sectionID", channel.id.toString(), "sectionName", channel.title)
        // The router is looked up through Koin on every click rather than held in a field.
        val router = KoinJavaComponent.get(IRouter::class.java)
        // A non-empty linkUrl wins even when the item also has an id. Otherwise goArticle gets
        // commentId and replyId, which can be null, along with the item's mediaType.
        if (!item.linkUrl.isNullOrEmpty()) router.deepLink(Uri.parse(item.linkUrl))
        else router.goArticle(item.id, commentId, replyId, item.mediaType, view = view)
    }

    /**
     * SocialTypeEnum.article.name is the enum constant's own name, "article", in lower case.
     */
    suspend fun likeArticle(id: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .like(UnifyBodyLike(id, true, SocialTypeEnum.article.name))

    }

    suspend fun articleSocialData(id: String, type: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).articleSocialData(id, type)
    }

    suspend fun shareInc(shareStat: ShareStat) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).shareInc(shareStat)
    }

    /**
     * Same endpoint and body as likeArticle, with the flag set to false.
     */
    suspend fun unlikeArticle(id: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .like(UnifyBodyLike(id, false, SocialTypeEnum.article.name))
    }

    /**
     * The parentId argument is sent as the body's mainId. The like flag picks like or unlike.
     */
    suspend fun likeComment(id: String, like: Boolean, parentId: String) = apiRequest {
        // The type is the literal "comment", not a SocialTypeEnum name.
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .like(UnifyBodyLike(id, like, type = "comment", mainId = parentId))
    }

    suspend fun collectArticle(id: String) = apiRequest {
        // Unlike the like calls, the type is upper-cased here, so "article" is sent as "ARTICLE".
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).collectArticle(
            UnifyBodyLike(id, true, SocialTypeEnum.article.name.toUpperCase())
        )
    }

    /**
     * Same endpoint as collectArticle, with the flag set to false.
     */
    suspend fun uncollectArticle(id: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .collectArticle(
                UnifyBodyLike(
                    id,
                    false,
                    SocialTypeEnum.article.name.toUpperCase()
                )
            )
    }

    suspend fun guessULike(id: String, mediaType: ArticleType = ArticleType.COMMON) = apiRequest {
        // VIDEO and AUDIO go to guessUlikeMedia with the enum name, for example "VIDEO". Every
        // other type, including the default COMMON, goes to guessulike with the id alone.
        when (mediaType) {
            ArticleType.VIDEO, ArticleType.AUDIO ->
                RepositoryManager.getInstance()
                    .obtainRetrofitService(IAllNow::class.java)
                    .guessUlikeMedia(id, mediaType.name)
            else ->
                RepositoryManager.getInstance()
                    .obtainRetrofitService(IAllNow::class.java)
                    .guessulike(id)
        }

    }

    suspend fun getAuthorDetail(id: Long?) = apiRequest {
        // A null id calls selfInfo, which takes no id. Any other value is passed to userInfo.
        if (id == null)
            RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).selfInfo()
        else
            RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).userInfo(id)
    }

    /**
     * Shares getColumnTopicDetail with getTopicDetail, which passes "TOPIC" instead of "COLUMN".
     */
    suspend fun getColumnDetail(id: Int, page: Int, size: Int, timestamp: Long = 0) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getColumnTopicDetail(id, page, size, "COLUMN")
    }

    suspend fun getTopicDetail(id: Int, page: Int, size: Int, timestamp: Long = 0) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getColumnTopicDetail(id, page, size, "TOPIC")
    }

    /**
     * The type string is forwarded unchanged, so the caller chooses what it names.
     */
    suspend fun getColumnTagSubscriber(id: Long, page: Int, size: Int, type: String) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getColumnTagSubscriber(id, page, size, type)
    }

    /**
     * Same paging arguments as userFollowingList, but it calls getFollowers instead of
     * getFollowing.
     */
    suspend fun userFollowerList(id: Long, page: Int, size: Int = 10) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getFollowers(id, page, size)

    }

    suspend fun userFollowingList(id: Long, page: Int, size: Int = 10) = apiRequest {
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java)
            .getFollowing(id, page, size)
    }

    suspend fun doComment(
        content: String,
        socialId: String,
        level: Int = 1,
        parentId: String? = null,
        rootId: String? = null
    ) =
        apiRequest {
            // The first body field is 1 when parentId is null or empty and 2 otherwise. For
            // example, parentId "" gives 1 and parentId "c9" gives 2. rootId is passed as given,
            // even when it is null.
            RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).doComment(
                BodyDoComment(
                    if (parentId.isNullOrEmpty()) 1 else 2,
                    rootId,
                    socialId,
                    content,
                    parentId
                )
            )
        }

/**
 * 文章下面评论列表
 *
 * @param socialId 文章id
 * @param lastCommentId 上一页最后一个评论的id
 * @param size 一页多少个
 * @param listType 排序类型
 */
suspend fun articleCommentList(socialId: String, lastCommentId: String?=null, listType: CommentListOrderType = CommentListOrderType.USER_AND_GOOD_COMMENT_FIRST,size: Int = 10,firstCommendId:String? = null,firstReplyId:String? = null) =
    apiRequest {
        // lastCommentId is null on the first page. The order name is upper-cased, so
        // USER_AND_GOOD_COMMENT_FIRST is sent unchanged. firstCommendId is sent as firstCommentId
        // and firstReplyId as replyId.
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).commentList(
            lastCommentId,
            socialId = socialId,
            size = size,
            listType = listType.name.toUpperCase(),
            firstCommentId = firstCommendId,
            replyId = firstReplyId
        )
    }

/**
 * 评论详情列表
 *
 * @param socialId 文章id
 * @param lastCommentId 上一页最后一个评论的id
 */
suspend fun commentDetail(commentId: String, socialId: String, lastCommentId: String?) =
    apiRequest {
        // A null lastCommentId is sent as "" through orEmpty, and the page size is fixed at 10.
        RepositoryManager.getInstance().obtainRetrofitService(IAllNow::class.java).commentDetail(
            commentId,
            socialId,
            lastCommentId.orEmpty(),
            10
        )
    }
}
