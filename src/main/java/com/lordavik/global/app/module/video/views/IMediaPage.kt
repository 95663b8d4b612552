/*
 * A page that hosts media content implements this, and its child fragments call back through it
 * for comments, article updates, sharing and the comment dialog. AudioContentFragment calls
 * onCommentListClick when all comments are requested.
 */
package com.lordavik.global.app.module.video.views

import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.support.utils.IPage

interface IMediaPage:IPage {
    fun onReplyComment(comment: ArticleComment)
    fun onCommentListClick(commentId:String? = null,replyId:String? = null)
    fun onSetArticle(article: ArticleMeta)
    fun freshHotComments()
    fun popCommentDialog(commentId:String? = null,replyUser:String? = null)
    fun hideCommentDialog()
    fun showShareDialog()
}
