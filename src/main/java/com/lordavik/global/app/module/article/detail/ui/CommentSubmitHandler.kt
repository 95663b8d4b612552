/*
 * Forwards the comment input's submitted content, social id, reply id and reply user name,
 * unchanged, to the detail view model's sendComment.
 */
package com.lordavik.global.app.module.article.detail.ui

internal class CommentSubmitHandler(private val owner: CommentItemClickHandler):
    (String, String?, String?, String?) -> Unit {
    override fun invoke(content: String, socialId: String?, replyId: String?, replyUser: String?) {
        owner.owner.vm.sendComment(
            content,
            socialId,
            replyId,
            replyUser
        )
    }
}
