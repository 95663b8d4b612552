/*
 * Minimal data holder carrying a single non-null string id.
 */
package com.lordavik.global.app.module.article.detail.data

data class ResponseUserCollectionDTO(
    val id: String,
)
