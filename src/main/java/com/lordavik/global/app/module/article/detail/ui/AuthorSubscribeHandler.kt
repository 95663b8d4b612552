/*
 * Handles follow taps in the author list sheet: a subscribed author first goes through the shared
 * unsubscribe confirmation dialog, and any other author is followed at once.
 */
package com.lordavik.global.app.module.article.detail.ui

import okhttp3.internal.toLongOrDefault

internal class AuthorSubscribeHandler(
    val fragment: BottomAuthorsFragment,
    private val owner: AuthorListDialogFactory
) : (Int, String, Boolean) -> Unit {
    override fun invoke(position: Int, id: String, isSubscribed: Boolean) {
        if (isSubscribed) {
            owner.detailFragment.unsubFrag.value.apply {
                // The string id is parsed to a Long and falls back to 0 when it does not parse;
                // the row position is passed along with it.
                unsubscribe = {
                    owner.detailFragment.vm.unfollowAuthor(( id).toLongOrDefault(0), position)
                }
                show(fragment.parentFragmentManager,"")
            }
        } else {
            owner.detailFragment.apply { vm.followAuthor(( id).toLongOrDefault(0L), position) }
        }
    }

}
