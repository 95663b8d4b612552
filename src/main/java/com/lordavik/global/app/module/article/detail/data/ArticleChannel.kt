/*
 * Holds a channel's string id and title as an immutable value.
 */
package com.lordavik.global.app.module.article.detail.data

data class ArticleChannel(val id: String, val title: String)
