/*
 * Logs a tap on a comment in the profile's comment list, then opens its article with the comment's
 * ID through the router.
 */
package com.lordavik.global.app.module.author.ui

import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.brimemex.dls.marble.common.analysis.ANLS

internal class CommentClickAction(
        private val observer: AuthorBindObserver
): (Int, ArticleComment) -> Unit {
    override fun invoke(position: Int, comment: ArticleComment) {
        // The comment's socialId is reported and navigated to as the article ID. If there is no
        // related article, the logged title is empty.
        ANLS.forceClickClick("profilePage", "commentList",
                "comment", hashMapOf("userID" to (observer.fragment.vm.userID?.toString() ?: ""),
                "userName" to (observer.fragment.vm.author.value?.name ?: ""),
                "articleID" to comment.socialId(),
                "articleName" to (comment.relativeArticle()?.title ?: ""))
        )
        // If there is no related article, the article type falls back to ArticleType.COMMON.
        observer.fragment.router.goArticle(comment.socialId(), comment.commentId(),
                null, comment.relativeArticle()?.mediaType ?: ArticleType.COMMON)
    }
}
