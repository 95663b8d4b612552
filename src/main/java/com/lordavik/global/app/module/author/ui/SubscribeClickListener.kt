/*
 * On click, follows the author shown in the fragment, or asks for confirmation before unfollowing
 * if the author is already subscribed.
 */
package com.lordavik.global.app.module.author.ui

import android.view.View

class SubscribeClickListener(private val fragment: AuthorDetailFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.vm.author.value?.subscribed == true) {
            // The unfollow runs only from the bottom sheet's unsubscribe callback. A missing
            // userID is passed as 0.
            fragment.unsubFrag.value.unsubscribe = {
                fragment.followVM.unfollowAuthor(fragment.vm.userID ?: 0, fragment.vm.author.value)
            }
            fragment.unsubFrag.value.show(fragment.childFragmentManager, "unsub")

        } else {
            fragment.followVM.followAuthor(fragment.vm.userID ?: 0, fragment.vm.author.value)
        }
    }
}
