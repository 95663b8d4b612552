/*
 * Holds one page of a channel's article list along with its paging totals.
 */
package com.lordavik.global.app.module.homepage.model.bean

data class NowHomeGuessULike(
    var channel: String,
    var page: Int,
    var size: Int,
    var totalPages: Int,
    var totalElements: Int,
    var list: List<ArticleVO>
)
