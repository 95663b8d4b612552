/*
 * Implements the app's router interface on top of a navigation controller and the hosting
 * activity. Most methods map a request to a navigation action id and pack their arguments into a
 * bundle under fixed keys that the target screens read. Deep links are dispatched by URI scheme,
 * results are handed back through the previous back-stack entry's saved state, and audio articles
 * can either be reused from the back stack or opened anew.
 */
package com.lordavik.global.app.module.config

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.AllNowNavController
import androidx.navigation.navOptions
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.usercenter.ui.UnionAuthFragment

class NowRouter(private val nav: AllNowNavController, private val activity: FragmentActivity): IRouter {

    override fun nav(): AllNowNavController {
        return nav
    }

    override fun popBack() {
        nav.popBackStack()
    }

    /**
     * Only acts when hosted by the home activity; a URI whose scheme matches none of the prefixes
     * below, or has no scheme, is ignored. Because the check is a prefix match, both http and
     * https open in the single web view.
     */
    override fun deepLink(uri: Uri) {
        if (activity is NowHomeActivity) {
            when {
                uri.scheme?.startsWith("http") == true -> simpleUrl(uri.toString())
                uri.scheme?.startsWith("marble") == true -> activity.distributeUri(uri, "", false)
                uri.scheme?.startsWith("allnow") == true -> activity.distributeUri(uri, "", false)
            }
        }
    }

    override fun simpleUrl(url: String) {
        nav.actionStart(R.id.go_single_webview, bundleOf("url" to url))
    }

    /**
     * Only the id is forwarded; the extra arguments bundle is not passed on.
     */
    override fun goTagDetail(id: String, args: Bundle?) {
        nav.actionStart(R.id.go_tag_detail, bundleOf("id" to id))
    }

    override fun goColumnSubscribers(id: String) {
        nav.actionStart(R.id.go_column_subscriber, bundleOf("id" to id))
    }

    override fun goTagSubscribers(id: String) {
        nav.actionStart(R.id.go_tag_subscriber, bundleOf("id" to id))
    }

    override fun goColumnDetail(id: String, args: Bundle?) {
        nav.actionStart(R.id.go_column_detail, bundleOf("id" to id))
    }

    override fun goUserDetail(id: String, isLoginUser: Boolean?) {
        nav.actionStart(
            R.id.go_author_detail,
            bundleOf(
                "id" to id,
                "isLoginUser" to isLoginUser?.or(
                    UserManager.userinfo.value?.userId.equals(id, true)
                )
            )
        )
    }

    override fun goArticle(
        articleId: String,
        commentId: String?,
        replyId: String?,
        mediaType: ArticleType,
        mediaInfo: MediaInfo?,
        view: View?,
        animFromBottom: Boolean,
        singleTop: Boolean
    ) {
        when (mediaType) {
            // Text articles use the key "article_id", while audio and video screens read "id".
            ArticleType.SPECIAL, ArticleType.COMMON -> {
                nav.actionStart(
                    R.id.go_article_detail,
                    bundleOf("article_id" to articleId, "commentId" to commentId, "replyId" to replyId)
                )
            }
            ArticleType.AUDIO -> {
                val bundle = bundleOf("id" to articleId, "commentId" to commentId, "replyId" to replyId, "bottom" to animFromBottom)
                // Media info travels as a parcelable under "clover" and only when supplied.
                mediaInfo?.let { bundle.putParcelable("clover", it) }
                if (singleTop) {
                    nav.navigate(
                        R.id.go_article_audio_single_top,
                        bundle,
                        navOptions { popUpTo(R.id.now_nowaudiofragment) { inclusive = true } }
                    )
                } else {
                    nav.navigate(R.id.go_article_audio, bundle, null, null)
                }
            }
            ArticleType.VIDEO -> {
                val bundle = bundleOf("id" to articleId, "bottom" to animFromBottom, "commentId" to commentId, "replyId" to replyId)
                mediaInfo?.let { bundle.putParcelable("clover", it) }
                if (singleTop) {
                    // Unlike the audio case, no pop options are given here.
                    nav.navigate(R.id.go_article_video_single_top, bundle)
                } else {
                    nav.actionStart(R.id.go_article_video, bundle, null, null)
                }
            }
            else -> {
                nav.actionStart(
                    R.id.go_article_detail,
                    bundleOf("article_id" to articleId, "commentId" to commentId, "replyId" to replyId)
                )
            }
        }
    }

    override fun goNotificationCenter(type: String?) {
        nav.actionStart(R.id.go_notification_center, bundleOf("type" to type))
    }

    override fun goNotificationSetting() {
        nav.actionStart(R.id.now_notification_setting)
    }

    override fun goFavoriteList() {
        nav.actionStart(R.id.go_favorite_list)
    }

    override fun editText(title: String, key: String, hint: String, content: String, maxLenth: Int) {
        nav.actionStart(R.id.edit_text, bundleOf("title" to title, "key" to key, "hint" to hint, "content" to content, "max" to maxLenth))
    }

    /**
     * Stores the value in the saved state of the screen below the current one, so that screen can
     * read it after a pop; nothing happens when no previous entry exists.
     */
    override fun savePreResult(key: String, value: Any?) {
        nav.previousBackStackEntry?.savedStateHandle?.set(key, value)
    }

    override fun goUnionAuth(webTicket: String) {
        UnionAuthFragment.dialogStart(activity.supportFragmentManager, webTicket)
    }

    override fun goSubscribeUpdate() {
        nav.actionStart(R.id.follow_module)
    }

    override fun feedback() {
        nav.actionStart(R.id.go_feedback, bundleOf("url" to Constant.Net.FEEDBACK))
    }

    override fun backToMedia(articleId: String, articleType: ArticleType) {
        // Return to an audio page for this article already on the back stack, otherwise open it anew
        val backStackEntry = nav.backStack.firstOrNull {
            // Matches on the destination label and the "id" argument that goArticle puts into
            // audio bundles; firstOrNull returns the oldest match.
            it.destination.label == "NowAudioFragment" && it.arguments?.get("id") == articleId
        }
        if (backStackEntry != null) {
            // Non-inclusive, so the audio screen stays and only the screens above it are removed.
            nav.popBackStack(backStackEntry.destination.id, false)
        } else {
            // Falls back to the normal article routing with the interface's defaults for the
            // remaining parameters.
            goArticle(articleId, mediaType = articleType)
        }
    }

    override fun goHotRankPage() {
        nav.actionStart(R.id.go_hot_rank)
    }

    override fun goHomePage(from: Fragment?, index: Int) {
        nav.actionStart(R.id.launch_home_page, bundleOf("index" to index))
    }

    override fun goUserCenter() {
        nav.actionStart(R.id.UserCenterFragment)
    }

    override fun goSearchPage() {
        nav.actionStart(R.id.go_search_fragment)
    }
}
