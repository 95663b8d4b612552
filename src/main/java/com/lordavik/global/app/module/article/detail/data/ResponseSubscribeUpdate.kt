/*
 * Immutable data record for one entry, with author fields, column id and name lists, cover
 * dimensions, read count, summary and title; every field is non-null.
 */
package com.lordavik.global.app.module.article.detail.data

data class ResponseSubscribeUpdate(
    val authorAvatar: String,
    val authorId: Int,
    val authorIds: List<Int>,
    val authorName: String,
    val columnIds: List<Int>,
    val columnNames: List<String>,
    val coverHeight: Int,
    val coverId: String,
    val coverWidth: Int,
    val id: String,
    val ptime: String,
    val ptimeShow: String,
    val read: Int,
    val summary: String,
    val title: String
)
