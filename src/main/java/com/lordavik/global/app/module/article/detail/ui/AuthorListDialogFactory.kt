/*
 * Builds the bottom sheet that lists the current article's authors, or an empty list when no
 * article is loaded. It wires each follow tap in the sheet to an AuthorSubscribeHandler.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.lordavik.global.app.module.article.detail.data.IAuthor

internal class AuthorListDialogFactory(val detailFragment: AllNowArticleDetailFragment) :
    () -> BottomAuthorsFragment {

    override fun invoke(): BottomAuthorsFragment {
        val list = detailFragment.vm.article.value?.authorList ?: emptyList<IAuthor>()
        return BottomAuthorsFragment.newInstance(
            list
        ).apply {
            subscribeAuthor = AuthorSubscribeHandler(this,this@AuthorListDialogFactory)
        }
    }
}
