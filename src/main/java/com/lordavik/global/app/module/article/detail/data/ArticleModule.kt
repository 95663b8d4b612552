/*
 * Pairs an Int id with a title as an immutable value.
 */
package com.lordavik.global.app.module.article.detail.data

data class ArticleModule(val id: Int, val title: String)
