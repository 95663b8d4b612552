/*
 * Singleton function object that returns a new comment-list AuthorArticleListFragment each time it
 * is invoked.
 */
package com.lordavik.global.app.module.author.ui

object CommentListFactory : () -> AuthorArticleListFragment {
    override fun invoke(): AuthorArticleListFragment {
        return AuthorArticleListFragment.newCommentList()
    }
}
