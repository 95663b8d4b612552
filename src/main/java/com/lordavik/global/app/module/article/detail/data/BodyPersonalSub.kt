/*
 * Paged request body with a start and end time that default to 0, an unread flag and a required
 * updateType.
 */
package com.lordavik.global.app.module.article.detail.data

data class BodyPersonalSub(
    val defaultReq: Boolean = true,
    val endTime: Long? = 0L,
    val page: Int?,
    val size: Int?,
    val startTime: Long? = 0L,
    val unread: Boolean?,
    val updateType: Int
)
