/*
 * Describes a notification that content was liked: who liked it, when, how many likes, and which
 * article, parent and comment it concerns.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.notification.data.INotiItem

import java.util.Date

interface IBeLiked: INotiItem {
    fun beLikedCover(): String
    /**
     * Returns 0 unless an implementer overrides it.
     */
    fun userId(): Long {return 0L}

    /**
     * 文字作品
     */
    fun articleId(): String
    fun parentId(): String
    fun commentId(): String
    fun beLikedContent(): String
    fun beLikedTime(): Date
    fun beLikedNum(): Long // 被点赞数量

    /**
     * 点赞留言的人
     */
    fun userName(): String
    fun userAvatar(): String
    fun articleType(): ArticleType {
        return ArticleType.COMMON
    }

    /**
     * Both media getters return null by default, so callers must handle missing media.
     */
    fun coverMedia(): MediaInfo? { return null }
    fun avatarMedia(): MediaInfo? { return null }
}
