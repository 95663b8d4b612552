/*
 * Contract for one reply under a comment: parent and own ids, content, author, time, plus a
 * settable like flag and like number.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import com.lordavik.global.app.module.article.detail.data.IAuthor
import java.util.Date

/**
 * reply for comment
 */
interface CommentReply {

    fun parentId(): String

    fun replayId(): String

    fun replyContent(): String

    fun replyAuthor(): IAuthor

    var likeNum: Int

    fun likeCount(): Int

    var like: Boolean

    fun isArticleAuthor(): Boolean

    fun replyTime(): Date

}
