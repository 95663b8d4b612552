/*
 * Lists the article kinds. toString gives lowercase "video" and "audio", and "article" for the
 * rest.
 */
package com.lordavik.global.app.module.article.detail.data

enum class ArticleType {
    UNKNOWN, COMMON, SPECIAL, VIDEO, AUDIO;

    override fun toString(): String {
        return when (this) {
            VIDEO -> "video"
            AUDIO -> "audio"
            else -> "article"
        }
    }
}
