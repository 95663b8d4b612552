/*
 * Handles a tap on a feed article. It reports a homePage feedArticle click with the adapter's
 * channel id and title, the article's id and title, a media type tag and the feed position, then
 * asks the adapter's router to open the article. Being a (View) -> Unit, an instance can be handed
 * straight to a click listener, and the tapped view is not read.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.Context
import android.view.View

import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.brimemex.dls.marble.common.analysis.ANLS

internal class ArticleClickAction1(
    private val article: ArticleVO,
    private val adapter: SubChannelFragment.SubChannelAdapter,
    private val context: Context,
    private val itemView: View,
    private val item: ArticleVO,
    private val position: Int
) : (View) -> Unit {
    override fun invoke(it: View) {
        ANLS.forceClickClick(
            "homePage",
            "feedArticle",
            "article",
            hashMapOf(
                "sectionID" to adapter.channelItem.id,
                "sectionName" to adapter.channelItem.title,
                "articleID" to item.id,
                "articleName" to item.title,
                "type" to
                        when (item.mediaType) {
                            // Only VIDEO and AUDIO get their own tag, and every other media type
                            // is reported as article.
                            ArticleType.VIDEO -> {
                                "video"
                            }
                            ArticleType.AUDIO -> {
                                "audio"
                            }
                            else -> {
                                "article"
                            }
                        },
                "feedID" to position
            )
        )
        adapter.router.goArticle(item.id, mediaType = article.mediaType)
    }
}
