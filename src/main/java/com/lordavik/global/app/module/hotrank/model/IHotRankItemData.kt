/*
 * Read-only view of one hot-rank entry, letting list code read articles without knowing their
 * concrete type.
 */
package com.lordavik.global.app.module.hotrank.model

import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.MediaInfo

import java.util.Date

interface IHotRankItemData {

    fun articleId(): String?

    fun articleMediaType(): ArticleType?

    fun articleTitle(): String?

    fun articleCover(): MediaInfo?

    fun articleAuthors(): List<IAuthor>

    /**
     * Unlike the id, title and cover, publish time is non-null, so implementations must always
     * supply a date.
     */
    fun articlePublishTime(): Date

    fun heatValue(): Long;
}
