/*
 * Describes a comment notification: the comment's text, time, author and id, its reply target and
 * parent id, and the id, cover and title of the commented article.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.notification.data.INotiItem

import java.util.Date

interface IComment : INotiItem {

    /**
     * The media getters default to null and articleType defaults to COMMON, so implementers
     * without media or typed articles need not override them.
     */
    fun coverMedia(): MediaInfo? {
        return null
    }

    fun avatarMedia(): MediaInfo? {
        return null
    }

    fun articleType(): ArticleType {
        return ArticleType.COMMON
    }


    fun articleId(): String
    // 评论内容
    fun commentContent(): String
    // 发表时间
    fun commentTime(): Date
    /**
     * Returns 0 unless overridden.
     */
    fun commentUserId(): Long {return 0}
    fun commentUserName(): String

    fun commentId(): String

    fun replyComent(): String

    // 发评论用户头像
    fun  commentUserAvatar(): String

    fun  replyUserName(): String?

    fun  replyUserId(): Long?
    // 父评论id
    fun replyId(): String
    fun commentArticleCover(): String
    // 评论的文章标题
    fun commentArticleTitle(): String

}
