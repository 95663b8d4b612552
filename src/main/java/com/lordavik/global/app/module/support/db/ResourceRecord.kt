/*
 * Room entity recording an article or media item per user, keyed by resourceID plus mediaType, so
 * one ID can have one row per type. Room also stores the mutable body properties, which hold
 * progress, cover, times and comment text, as columns.
 */
package com.lordavik.global.app.module.support.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import java.util.Date

@Entity(primaryKeys = ["resourceID", "mediaType"])
data class ResourceRecord(
    val resourceID: String,
    @ColumnInfo(name = "mediaType")
    val mediaType: String,
    val title: String,
    val author: String,
    val publishTime: Date
) {
    var readHeight: Double = 0.0
    var completionRate: String = ""
    var coverImage: String = ""
    var totalTime: String = ""
    var currentTime: String = ""
    var updateTime: Date = Date()
    var commentText: String = ""

    companion object {
        /**
         * Missing title or author become empty strings, and a missing time becomes now. All
         * progress fields start at their defaults.
         */
        fun FromArticle(article: ArticleMeta): ResourceRecord {
            return ResourceRecord(
                article.atcId(),
                article.articleType().name,
                article.title ?: "",
                article.getAuthorStr() ?: "",
                article.time ?: Date()
            )
        }
    }
}
