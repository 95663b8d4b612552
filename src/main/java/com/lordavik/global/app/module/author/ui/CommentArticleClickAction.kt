/*
 * Logs a click on the article attached to a comment in the profile's comment list, then opens that
 * article through the router.
 */
package com.lordavik.global.app.module.author.ui

import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.brimemex.dls.marble.common.analysis.ANLS

internal class CommentArticleClickAction(
        private val observer: AuthorBindObserver
): (String, String, ArticleType, Int) -> Unit {
    override fun invoke(artId: String, title: String, type: ArticleType, position: Int) {
        // Unlike the article-list click, no feedID is sent, so position goes unused.
        ANLS.forceClickClick("profilePage", "commentList",
                "article", hashMapOf("userID" to (observer.fragment.vm.userID?.toString() ?: ""),
                "articleID" to artId,
                "userName" to (observer.fragment.vm.author.value?.name ?: ""),
                "articleName" to title, "type" to type.toString())
        )
        observer.fragment.router.goArticle(artId, null, null, type)
    }
}
