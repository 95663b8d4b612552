/*
 * Paged request body for one message group type; each field is required but nullable.
 */
package com.lordavik.global.app.module.article.detail.data

data class BodyPersonalMsg(
    val msgGroupType: String?,
    val page: Int?,
    val size: Int?
)
