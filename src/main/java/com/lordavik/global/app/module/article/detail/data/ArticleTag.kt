package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.article.tag.bean.IArticleTag

/**
 * Tag with an Int id; tagId() gives its decimal string and getName() gives title.
 */
data class ArticleTag(val id: Int, val title: String) : IArticleTag {
    override fun getAvatar(): String {
        TODO("Not yet implemented")
    }

    override fun getName(): String {
        return title
    }

    override fun tagId(): String {
        return id.toString()
    }

    /**
     * A fresh empty MediaInfo, never null.
     */
    override fun coverMedia(): MediaInfo {
        return MediaInfo()
    }

    override fun getDesc(): String {
        return ""
    }

    override fun getSubscribers(): List<IAuthor> {
        return emptyList()
    }

    override fun getSubscribed(): Boolean {
        return false
    }
}
