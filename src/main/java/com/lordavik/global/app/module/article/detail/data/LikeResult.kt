/*
 * Carries a like state with a parent position and an optional sub-position.
 */
package com.lordavik.global.app.module.article.detail.data

data class LikeResult(
    val like: Boolean,
    val parentPos: Int,
    val subPos: Int? = null
)
