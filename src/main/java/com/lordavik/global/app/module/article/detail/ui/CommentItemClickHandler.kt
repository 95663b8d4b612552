/*
 * Opens the comment input as a reply to the tapped comment, but only when the view model's login
 * check passes. It logs a comment-input show event with the article id and title before showing
 * the dialog, and submitted text reaches the view model through CommentSubmitHandler.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.lordavik.global.app.module.support.utils.maxLength
import com.brimemex.dls.marble.common.analysis.ANLS

internal class CommentItemClickHandler  constructor(val  owner: AllNowArticleDetailFragment): (Int) -> Unit {
    override fun invoke(position: Int) {
        if (owner.vm.checkLogin()) {
            val size = owner.vm.allComments.size
            // Out-of-range positions are ignored, so a stale index after the comment list shrinks
            // does nothing.
            if (position >= 0 && size > position) {
                val comment = owner.vm.allComments[position]

                owner.commentFragment.apply {
                    socialId = comment.socialId()
                    parentId = comment.commentId()
                    rootId = comment.commentId()
                    // The reply target's author name is passed through maxLength(10) before it is
                    // shown in the input.
                    replyUser = comment.author().name.maxLength(10)
                    artitcle = owner.vm.article.value
                    onSubmit = CommentSubmitHandler(this@CommentItemClickHandler)
                }
                ANLS.modShow(
                    owner.viewLifecycleOwner,
                    "commentInput",
                    "articleID", owner.vm.articleId, "articleName", owner.vm.article.value?.title.orEmpty()
                )
                owner.commentFragment.show(owner.childFragmentManager, "comment")
            }
        }
    }
}
