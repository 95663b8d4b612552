/*
 * Read-only view of a tag as the detail screen renders it; implementations that do not override
 * funsNum report a follower count of zero.
 */
package com.lordavik.global.app.module.article.tag.bean

import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.MediaInfo

interface IArticleTag {
    val name: String
    val desc: String
    fun coverMedia(): MediaInfo?
    val subscribed: Boolean  //是否已经订阅
    val subscribers: List<IAuthor>  //订阅用户头像
    fun tagId(): String
    fun funsNum(): Long = 0L
    val avatar: String
}
