/*
 * Describes an article for the detail module. Implementers supply the id, title, time, detail,
 * cover and the media, tag, column and author lists. Counters, flags, type and extra fields fall
 * back to neutral defaults unless overridden. toArticleVo builds a homepage ArticleVO from these
 * members, and uses getAuthorStr for the author name.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.article.detail.viewmodel.ArticleItem
import com.lordavik.global.app.module.article.tag.bean.IArticleTag
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.support.utils.maxLength
import java.util.Date

interface ArticleMeta : ArticleItem {
    fun atcId(): String

    val imgs: List<MediaInfo>

    val tags: List<IArticleTag>

    val columns: List<IColumn>

    val authorList: List<IAuthor>

    fun likeNum(): Long {
        return 0
    }

    fun commentNum(): Long {
        return 0
    }

    fun collection(): Boolean {
        return false
    }

    fun liked(): Boolean {
        return false
    }

    fun beSharedCount(): Long {
        return 0
    }

    fun toArticleVo(): ArticleVO {
        return ArticleVO().apply {
            articleId = atcId()
            // A null cover gives an empty coverImg string rather than null.
            coverImg = cover?.url ?: ""
            articleTitle = title
            publishTimeDate = time
            // This may be null when there are no authors.
            authorName = getAuthorStr()
        }
    }

    /**
     * Name of the first author, shortened with maxLength(10).
     */
    fun getAuthorStr(): String? {
        // Returns null when authorList is empty or the first author's name is null.
        return authorList.firstOrNull()?.name?.maxLength(10)
    }

    /**
     * The default COMMON prints as "article" through ArticleType.toString.
     */
    fun articleType(): ArticleType {
        return ArticleType.COMMON
    }

    val title: String

    fun mediaLength(): Int {
        return 0
    }

    fun brief(): String {
        return ""
    }

    val detail: String

    fun editors(): List<IAuthor> {
        return emptyList()
    }

    val time: Date

    fun articleIsOrigin(): Boolean {
        return true
    }

    fun reprintLink(): String {
        return ""
    }

    fun imgSize(): Int {
        return 0
    }

    val cover: MediaInfo?

    fun firstVideo(): MediaInfo? {
        return null
    }

    fun firstAudio(): MediaInfo? {
        return null
    }

    fun isPicStoryMode(): Boolean {
        return false
    }

    fun articleChannels(): List<ArticleChannel> {
        return emptyList()
    }
}
