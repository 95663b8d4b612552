package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.article.tag.bean.IArticleTag

/**
 * Tag with an Int id; tagId() gives its decimal string and name gives title.
 */
data class ArticleTag(val id: Int, val title: String) : IArticleTag {
    override val avatar: String
        get() = TODO("Not yet implemented")

    override val name: String
        get() = title

    override fun tagId(): String {
        return id.toString()
    }

    /**
     * A fresh empty MediaInfo, never null.
     */
    override fun coverMedia(): MediaInfo {
        return MediaInfo()
    }

    override val desc: String
        get() = ""

    override val subscribers: List<IAuthor>
        get() = emptyList()

    override val subscribed: Boolean
        get() = false
}
