/*
 * Confirmation action that unfollows the captured author id with position 0, matching
 * FollowButtonClickListener's follow call.
 */
package com.lordavik.global.app.module.article.detail.ui

internal class UnfollowAuthorAction(
    private val owner: FollowButtonClickListener,
    private val id: Long
) : () -> Unit {

    override fun invoke() {
        owner.detailFragment.vm.unfollowAuthor(
            id, 0
        )
    }

}
