/*
 * Handles a tap on an article in the second recommendation block of the home page. It logs a click
 * event, then routes to the article with its media type, cover, thumbnails and cover view, in the
 * same way as the feed and top recommendation handlers.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.brimemex.dls.marble.common.analysis.ANLS

internal class SecondRecommendClickHandler(
    private val article: ArticleVO,
    private val coverView: ImageView,
    private val adapter: HomePagerAdapter,
    private val itemView: View,
    private val position: Int,
    private val item: ArticleVO
) : (View) -> Unit {

    override fun invoke(v: View) {
        // This event carries no feedID, so position and recommendListSzie play no part in it. A
        // null id is logged as an empty string.
        ANLS.forceClickClick(
            "homePage",
            "secondRecommend",
            "",
            "articleID",
            article.id ?: "",
            "articleName",
            article.title,
            "type",
            item.mediaType.toString()
        )
        bundleOf("article_id" to (article.id ?: ""))
        // The id goes to goArticle unchanged, null included. MediaInfo is built from the origin
        // form of the cover URL plus the thumbnails.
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
