/*
 * Request body whose only field, app, defaults to the string "allnow".
 */
package com.lordavik.global.app.module.article.detail.data

data class BodyEmpty(val app: String = "allnow")
