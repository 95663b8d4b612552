/*
 * Request body carrying the UnifyBodyLike entries whose collecting is cancelled.
 */
package com.lordavik.global.app.module.article.detail.data

data class BodyCancelCollect(
    val ids: List<UnifyBodyLike>
)
