/*
 * Record of one share event: target id, channel, optional app and type.
 */
package com.lordavik.global.app.module.share.model

data class ShareStat(
    val appId: Int? = null,
    val id: String,
    val shareChannel: String,
    val shareType: Int? = null,
)
