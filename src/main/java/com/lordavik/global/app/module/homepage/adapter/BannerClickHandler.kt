/*
 * Banner click callback in (View) -> Unit form. It reads the article's link and the adapter's
 * router at click time, not when the handler is built.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.brimemex.dls.marble.common.analysis.ANLS

internal class BannerClickHandler(val article: ArticleVO, val adapter: HomePagerAdapter, val itemView: View, val position: Int, val item: ArticleVO) : Function1<View, Unit> {


    override fun invoke(it: View) {
        ANLS.forceClickClick("homePage", "banner", "")
        // Logs the banner click, then opens the article's linkUrl through the adapter's router.
        adapter.router.simpleUrl(article.linkUrl)
    }
}
