package com.lordavik.global.app.module.article.detail.viewmodel

import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import java.util.Date

/**
 * comment item data bean
 */
interface ArticleComment : ArticleItem {
    /**
     * unique id.
     */
    fun commentId(): String

    /**
     * social Id
     */
    fun socialId(): String

    /**
     * comment content
     */
    fun content(): String

    /**
     * essential flag
     */
    fun essential(): Boolean

    /**
     * author info
     */
    fun author(): IAuthor

    /**
     * like num
     */
    fun likeCount(): Int

    /**
     * whether the current user likes this comment
     */
    var like: Boolean

    /**
     * comment create time
     */
    fun commentTime(): Date

    /**
     * related article
     */
    fun relativeArticle(): ArticleVO

    fun isArticleAuthor(): Boolean

    fun replies(): List<CommentReply>

    /**
     * Defaults to 0 regardless of what replies() holds, unless an implementation overrides it.
     */
    fun repliesTotalSize(): Int {
        return 0
    }

    /**
     * All replies, or only the first `max - 1` of them when there are more than [max].
     */
    fun maxReplies(max: Int = 4): List<CommentReply> {
        // With max 4, five replies give the first three and four replies give all four. Once
        // replies exceed max, max must be at least 1, since subList(0, -1) throws.
        val totalSize = replies().size
        return if (totalSize > max) replies().subList(0, max - 1) else replies()
    }

    fun setLikeCount(x: Int)

    val totalReples: MutableList<CommentReply>

}
