/*
 * Holds a media entry's url, clover, title and author, and returns each one unchanged through the
 * matching IMediaPlayItem accessor.
 */
package com.lordavik.global.app.module.article.detail.data

data class MediaPlayItem(
    val url: String,
    val clover: String,
    val title: String,
    val author: String,
) : IMediaPlayItem {
    override fun title(): String {
        return title
    }

    override fun clover(): String {
        return clover
    }

    override fun author(): String {
        return author
    }

    override fun mediaUrl(): String {
        return url
    }

    /**
     * Always returns the constant 1, whatever the url.
     */
    override fun type(): Int {
        return 1
    }
}
