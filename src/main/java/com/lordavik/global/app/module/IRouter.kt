package com.lordavik.global.app.module

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.AllNowNavController
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo

/**
 * Navigation entry points for screens; nav() exposes the controller behind them.
 */
interface IRouter {
    fun nav(): AllNowNavController

    fun popBack()

    fun goHomePage(from: Fragment?, index: Int)

    fun goUserCenter()

    fun goSearchPage()

    fun goHotRankPage()

    fun goFavoriteList()

    fun goSubscribeUpdate()

    /**
     * By default the hint and content are empty and input is capped at 200 characters.
     */
    fun editText(title : String, key : String, hint: String = "", content: String = "", maxLength : Int = 200)

    fun feedback()

    /**
     * The value may be null, so a stored result can be cleared as well as set.
     */
    fun savePreResult(key : String, value : Any?)

    /**
     * 文章详情
     * @param articleId
     * @param commentId  是否指定滚定到某一条具体的评论下面
     * @param replyId    是否需要展开到某一条回复
     * @param mediaType  文章类型
     * @param mediaInfo  封面图片信息
     * @param view       封面图片view(用于转场动画)
     * @param animFromBottom 是否使用动画从底部滑上来
     */
    fun goArticle(
        articleId: String, commentId: String? = null,
        replyId: String? = null,
        mediaType: ArticleType = ArticleType.COMMON,
        mediaInfo: MediaInfo? = null,
        view: View? = null,
        animFromBottom: Boolean = false,
        singleTop: Boolean = false
    )

    /**
     * 条目详情
     *
     * @param id
     * @param args
     */
    fun goTagDetail(id: String, args: Bundle? = null)

    /**
     * 条目的关注者列表
     *
     * @param id
     */
    fun goTagSubscribers(id: String)

    /**
     * 人物/机构详情
     *
     * @param id
     */
    fun goUserDetail(id: String, isLoginUser: Boolean? = false)

    /**
     * 专栏详情
     *
     * @param id
     * @param args
     */
    fun goColumnDetail(id: String, args: Bundle? = null)

    /**
     * 专栏的订阅者列表
     *
     * @param id
     */
    fun goColumnSubscribers(id: String)

    fun goUnionAuth(webTicket: String = "")

    fun simpleUrl(url: String)

    /**
     * Passing null, the default, leaves the starting category up to the implementation.
     */
    fun goNotificationCenter(type: String? = null)

    fun goNotificationSetting()

    /**
     * Both the id and the type are needed to rebuild the media screen.
     */
    fun backToMedia(articleId: String, articleType: ArticleType)

    fun deepLink(uri: Uri)
}
