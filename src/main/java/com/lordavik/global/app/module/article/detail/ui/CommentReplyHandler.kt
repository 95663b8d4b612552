/*
 * Opens the fragment's reused comment dialog as a reply to a given comment, overwriting its target
 * fields before each show.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.support.utils.maxLength

class CommentReplyHandler(
    private val fragment: AllNowArticleDetailFragment
) : Function1<ArticleComment, Unit> {
    override fun invoke(comment: ArticleComment) {
        fragment.commentFragment.apply {
            socialId = comment.socialId()
            parentId = comment.commentId()
            // parentId and rootId both take the tapped comment's id, so the reply targets that
            // comment as both parent and root.
            rootId = comment.commentId()
            replyUser = comment.author().name.maxLength(10)
            artitcle = fragment.vm.article.value
            // On submit, the content and ids the dialog hands back go straight to the view model's
            // sendComment.
            onSubmit = { content, socialId, parentId, rootId ->
                fragment.vm.sendComment(content, socialId, parentId, rootId)
            }
        }.show(fragment.childFragmentManager, "comment")
    }

}
