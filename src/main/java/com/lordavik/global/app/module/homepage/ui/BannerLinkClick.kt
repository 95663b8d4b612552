/*
 * Click handler for a home-page banner that logs an analytics click with the banner title and the
 * channel's id and title, then opens the banner's link through the adapter's router as a deep
 * link.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.Context
import android.net.Uri
import android.view.View
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.brimemex.dls.marble.common.analysis.ANLS

internal class BannerLinkClick(
    private val article: ArticleVO,
    private val adapter: SubChannelFragment.SubChannelAdapter,
    private val context: Context,
    private val itemView: View,
    private val item: ArticleVO,
    private val position: Int
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val map = HashMap<String, Any>()
        map["bannerName"] = article.title
        map["sectionID"] = adapter.channelItem.id
        map["sectionName"] = adapter.channelItem.title
        ANLS.forceClickClick("homePage", "banner", "", map)
        // Any exception from parsing or routing the link is caught and shown as a toast with the
        // raw link text, so the click never throws.
        try {
            adapter.router.deepLink(Uri.parse(article.linkUrl))
        } catch (e: Exception) {
            NowToastUtils.show("不支持链接类型：" + article.linkUrl)
        }
    }
}
