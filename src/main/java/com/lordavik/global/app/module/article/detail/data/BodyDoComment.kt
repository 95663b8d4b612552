/*
 * Comment request body in which every field is nullable and defaults to null.
 */
package com.lordavik.global.app.module.article.detail.data

data class BodyDoComment(
    val level: Int? = null,
    val rootId: String? = null,
    val socialId: String? = null,
    val content: String? = null,
    val parentId: String? = null,
)
