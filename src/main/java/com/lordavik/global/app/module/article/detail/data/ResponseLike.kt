/*
 * Like result data; when omitted, favorId defaults to 0 and itemId to null.
 */
package com.lordavik.global.app.module.article.detail.data

data class ResponseLike(
    val socialId: String,
    val numLike: Long,
    val like: Boolean,
    val type: String?,
    val favorId: Long? = 0,
    val itemId: String? = null
)
