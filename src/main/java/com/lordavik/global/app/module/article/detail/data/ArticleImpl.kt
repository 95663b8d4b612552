/*
 * Implements ArticleMeta as a data class built from constructor values; every member not passed in
 * keeps its interface default.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.article.tag.bean.IArticleTag
import java.util.Date

/**
 * The cover is non-null here, although the interface declares it nullable.
 */
data class ArticleImpl(
    override val imgs: List<MediaInfo>,
    override val tags: List<IArticleTag>,
    override val columns: List<IColumn>,
    override val title: String,
    override val time: Date,
    override val authorList: List<IAuthor>,
    override val cover: MediaInfo
) : ArticleMeta {
    override fun atcId(): String {
        return ""
    }

    override val detail: String
        get() = ""
}
