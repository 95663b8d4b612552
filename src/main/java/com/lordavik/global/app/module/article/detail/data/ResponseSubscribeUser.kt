/*
 * Parcelable author record that exposes a subscribed user through IAuthor, with id and name read
 * from authorId and authorName.
 */
package com.lordavik.global.app.module.article.detail.data

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResponseSubscribeUser(
    val authorId: Long,
    val thumbnails: PicThumbnails?,
    val authorName: String,
    override var avatar: String
) : IAuthor {
    /**
     * Wraps the avatar in a MediaInfo with an empty first argument and attaches the possibly null
     * thumbnails.
     */
    override fun avatarMedia(): MediaInfo {
        val info = MediaInfo("", avatar)
        info.thumbnails = thumbnails
        return info
    }

    override var summary: String? = ""

    // Id, name, description and subscription state are fixed; setters are ignored
    override var id: Long
        get() = authorId
        set(value) {}
    override var name: String
        get() = authorName
        set(value) {}
    override var desc: String?
        get() = ""
        set(value) {}
    override var subscribed: Boolean
        get() = false
        set(value) {}

    /**
     * Not parcelled, so it is true again after restoring.
     */
    @IgnoredOnParcel
    override var hasRead: Boolean = true
}
