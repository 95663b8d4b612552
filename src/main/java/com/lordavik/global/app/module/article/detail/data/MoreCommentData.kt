package com.lordavik.global.app.module.article.detail.data

/**
 * Holds a page of ResponseComment items, an optional commentId and an isLast flag.
 */
data class MoreCommentData(
    val commentId: String? = null,
    val list: List<ResponseComment>,
    val isLast: Boolean = false
)
