/*
 * Holds a Long count together with a type string as a value.
 */
package com.lordavik.global.app.module.article.detail.data

data class ArticleSocialData(val count: Long, val type: String)
