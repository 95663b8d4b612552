/*
 * Paging request body that defaults to page 1, size 10, no types and language "cn".
 */
package com.lordavik.global.app.module.article.detail.data

data class BodyCollectList(
    val page: Int = 1,
    val size: Int = 10,
    val types: List<String> = emptyList(),
    val language: String = "cn"
)
