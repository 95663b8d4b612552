/*
 * Observes the result of posting a comment. It closes the comment input, refreshes the hot
 * comments and shows a success toast in every case. When the pair's first value is null, it also
 * opens the full comment list, collapses the app bar, scrolls to the comment anchor and raises the
 * comment count.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.View
import android.widget.Space
import androidx.lifecycle.Observer
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ResponseComment
import com.lordavik.global.app.module.support.ui.ScrollViewFocusX
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.google.android.material.appbar.AppBarLayout

internal class CommentPostedObserver(private val rootView: View,  private val detailFragment: AllNowArticleDetailFragment) : Observer<Pair<String?, ResponseComment?>> {
    override fun onChanged(p: Pair<String?, ResponseComment?>) {
        detailFragment.commentFragment.finishDismiss()
        detailFragment.refreshHotComments()
        if (p.first == null) {
            detailFragment.popAllComment(true)
            detailFragment.view?.findViewById<AppBarLayout>(R.id.appbar)?.setExpanded(false)
            detailFragment.view?.findViewById<ScrollViewFocusX>(R.id.scrollView)
                ?.let {
                    val space =
                        rootView.findViewById<Space>(R.id.anchor_comment_jump)
                    it.scrollTo(
                        0, space.bottom - if (detailFragment.vm.article.value?.isPicStoryMode() == true) {
                            ResUtils.dp2pxInOffset(70f)
                        }else {
                            0
                        }
                    )
                }
            // A missing count is treated as 0, so null becomes 1 and 4 becomes 5.
            detailFragment.vm.commentNumLiveData.value =
                (detailFragment.vm.commentNumLiveData.value ?: 0L) + 1L
        } else {
            for (comment in detailFragment.vm.allComments) {
                if (comment.commentId() == p.first) {
                    break
                }
            }
        }
        NowToastUtils.show(
            R.string.now_comment_success,
            detailFragment.requireContext()
        )
    }
}
