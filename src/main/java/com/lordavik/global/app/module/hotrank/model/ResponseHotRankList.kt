/*
 * Holds a hot-rank entry as received and exposes it through IHotRankItemData, so list code reads
 * every entry through the same accessors. Each accessor returns its field as stored, except the
 * cover, which is built on each call.
 */
package com.lordavik.global.app.module.hotrank.model

import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.data.PicThumbnails
import com.lordavik.global.app.module.article.detail.data.ResponseAuthor
import java.util.Date

/**
 * 热榜条目
 */
class ResponseHotRankList : IHotRankItemData {
    var id: String? = null
    var title: String? = null
    var coverUrl: String? = null
    var thumbnails: PicThumbnails? = null
    var mediaType: ArticleType? = null
    var authorList: List<ResponseAuthor> = listOf()
    /**
     * Defaults to the moment the object is made, so an entry with no publish time set reads as
     * created just now.
     */
    var publishTime: Date = Date()
    var heat: Long = 0

    override fun articleId() = id

    override fun articleMediaType() = mediaType

    override fun articleTitle() = title

    /**
     * Built anew on every call from coverUrl and thumbnails, so a later change to either shows up
     * in the next call.
     */
    override fun articleCover(): MediaInfo = MediaInfo.instance(coverUrl, thumbnails)

    override fun articleAuthors() = authorList

    override fun articlePublishTime() = publishTime

    override fun heatValue() = heat
}
