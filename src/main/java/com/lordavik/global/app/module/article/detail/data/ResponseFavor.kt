package com.lordavik.global.app.module.article.detail.data

/**
 * Carries a favor state together with its socialId and type string.
 */
data class ResponseFavor(
    val favor: Boolean,
    val socialId: String,
    val type: String
)
