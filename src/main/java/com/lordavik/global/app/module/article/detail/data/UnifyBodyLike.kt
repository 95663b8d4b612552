/*
 * Carries a like operation on a social item, defaulting language to cn and mainType to the article
 * constant's name.
 */
package com.lordavik.global.app.module.article.detail.data

data class UnifyBodyLike (
    val socialId: String,
    val operation: Boolean,
    val type: String,
    val language: String = "cn",
    val authorsId: List<String>? = null,
    val mainType: String = SocialTypeEnum.article.name,
    val mainId: String? = null,
)
