/*
 * Supplies a new author article-list fragment each time it is invoked.
 */
package com.lordavik.global.app.module.author.ui

internal object ArticlesFragFactory: () -> AuthorArticleListFragment {
    override fun invoke(): AuthorArticleListFragment {
        return AuthorArticleListFragment.newArticleList()
    }
}
