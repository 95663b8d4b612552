/*
 * Handles a tap on an article in the home page feed. It logs a click event with the article id,
 * title, media type and a feed index, then asks the adapter's router to open the article. The
 * cover URL, thumbnails and cover view go along for the article screen.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.brimemex.dls.marble.common.analysis.ANLS

internal class FeedArticleClickHandler(
    private val article: ArticleVO,
    private val coverView: ImageView,
    private val adapter: HomePagerAdapter,
    private val itemView: View,
    private val position: Int,
    private val item: ArticleVO
) : (View) -> Unit {

    override fun invoke(v: View) {
        // The feedID value is position minus adapter.recommendListSzie plus one; for example,
        // position 7 with recommendListSzie 4 gives "4". The id is logged without a null fallback.
        ANLS.forceClickClick(
            "homePage",
            "feedArticles",
            "",
            "articleID",
            article.id,
            "articleName",
            article.title,
            "type",
            item.mediaType.toString(),
            "feedID",
            (position - adapter.recommendListSzie + 1).toString()
        )
        bundleOf("article_id" to (article.id ?: ""))
        // The media type comes from item while the id, cover and thumbnails come from article. The
        // cover URL is first passed through toUrlOrigin.
        adapter.router.goArticle(
            article.id,
            mediaType = item.mediaType,
            mediaInfo = MediaInfo.instance(
                article.coverImg.toUrlOrigin(),
                article.thumbnails
            ),
            view = coverView
        )
    }
}
