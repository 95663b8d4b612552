/*
 * Holds an optional sub-position, which is null unless one is given.
 */
package com.lordavik.global.app.module.article.detail.data

data class HighLight(val subPos: Int? = null)
