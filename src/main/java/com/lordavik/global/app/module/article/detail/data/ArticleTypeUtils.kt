/*
 * Turns a string into an ArticleType by comparing uppercased forms. Unmatched input falls back to
 * COMMON.
 */
package com.lordavik.global.app.module.article.detail.data

import java.util.Locale

object ArticleTypeUtils {

    /**
     * Case-insensitive match against the enum names; anything else is COMMON.
     */
    fun parse(s: String): ArticleType {
        // Both sides use the same default locale, so "video" gives VIDEO. "article", which is the
        // toString of COMMON, SPECIAL and UNKNOWN, falls to the else branch and gives COMMON, as
        // does an empty string.
        return when (s.uppercase(Locale.getDefault())) {
            ArticleType.VIDEO.name.uppercase(Locale.getDefault()) -> ArticleType.VIDEO
            ArticleType.AUDIO.name.uppercase(Locale.getDefault()) -> ArticleType.AUDIO
            ArticleType.COMMON.name.uppercase(Locale.getDefault()) -> ArticleType.COMMON
            ArticleType.SPECIAL.name.uppercase(Locale.getDefault()) -> ArticleType.SPECIAL
            ArticleType.UNKNOWN.name.uppercase(Locale.getDefault()) -> ArticleType.UNKNOWN
            else -> ArticleType.COMMON
        }
    }
}
