/*
 * Plain data holder pairing an id with a subscription id and an integer type.
 */
package com.lordavik.global.app.module.article.detail.data

data class ResponseSubscribe(
    val id: Long,
    val subsribeId: Number,
    val subscribeType: Int
)
