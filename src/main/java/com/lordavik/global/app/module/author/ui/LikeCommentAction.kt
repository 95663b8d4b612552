/*
 * Forwards a like tap on a comment, together with its list position, to the author view model.
 */
package com.lordavik.global.app.module.author.ui

import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment

internal class LikeCommentAction(
        private val observer: AuthorBindObserver
): (Int, ArticleComment) -> Unit {
    override fun invoke(position: Int, comment: ArticleComment) {
        observer.fragment.vm.likeComment(comment, position)
    }
}
