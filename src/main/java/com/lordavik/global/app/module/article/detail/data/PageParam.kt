package com.lordavik.global.app.module.article.detail.data

/**
 * Holds paging request values. page is required, size defaults to 10, and every other field stays
 * null unless it is set.
 */
data class PageParam(
    val size: Int = 10,
    val page: Int,
    val id: Long? = null,
    val endIndex: Int? = null,
    val startIndex: Int? = null,
    val firstpage: Boolean? = null,
    val type: String? = null,
)
