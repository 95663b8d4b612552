/*
 * Handles taps on the subscribe button for the article's first listed author. When the button is
 * checked, a confirmation dialog runs UnfollowAuthorAction; otherwise followAuthor is called at
 * once with position 0.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.View
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

internal class FollowButtonClickListener(val detailFragment: AllNowArticleDetailFragment, private val rootView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no article or no authors, the id falls back to 0.
        val authorId = detailFragment.vm.article.value?.authorList?.firstOrNull()?.id ?: 0L
        rootView.findViewById<SubscribeButton>(R.id.btn_subscribe)
            .apply {
                if (isChecked) {
                    detailFragment.unsubFrag.value.run {
                        unsubscribe = UnfollowAuthorAction(this@FollowButtonClickListener, authorId
                        )
                        show(detailFragment.childFragmentManager, "unfo auhtor")
                    }
                } else {
                    detailFragment.vm.followAuthor(authorId, 0)
                }
            }
    }
}
