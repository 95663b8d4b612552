/*
 * Handles a tap on an article in the top recommendation block of the home page. It logs a click
 * event with the article id, title and media type, then has the adapter's router open the article
 * with cover and thumbnail info and the cover view.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.brimemex.dls.marble.common.analysis.ANLS

internal class TopRecommendClickHandler(
    private val article: ArticleVO,
    private val coverView: ImageView,
    private val adapter: HomePagerAdapter,
    private val itemView: View,
    private val position: Int,
    private val item: ArticleVO
) : (View) -> Unit {

    override fun invoke(v: View) {

        // No feedID is sent for this block, and a null article id is logged as an empty string.
        ANLS.forceClickClick(
            "homePage",
            "topRecommend",
            "",
            "articleID",
            article.id ?: "",
            "articleName",
            article.title,
            "type",
            item.mediaType.toString()
        )
        bundleOf("article_id" to (article.id ?: ""))
        // Unlike the analytics event, navigation receives article.id as is, null included.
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
