/*
 * Logs a click on an article in the profile's article list, then opens that article through the
 * fragment's router.
 */
package com.lordavik.global.app.module.author.ui

import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.brimemex.dls.marble.common.analysis.ANLS

internal class ArticleClickAction(
        private val observer: AuthorBindObserver
): (String, String, ArticleType, Int) -> Unit {

    override fun invoke(atcId: String, title: String, type: ArticleType, position: Int) {
        // feedID is one-based, so position 0 is sent as 1. A null user ID or author name is sent
        // as an empty string.
        ANLS.forceClickClick("profilePage", "articleList",
                "article", hashMapOf("userID" to(observer.fragment.vm.userID?.toString()
                ?: ""), "userName" to (observer.fragment.vm.author.value?.name?:""), "articleID" to atcId,
                "articleName" to title, "feedID" to (position+1), "type" to type.toString()))
        observer.fragment.router.goArticle(atcId, null, null, type)
    }

}
