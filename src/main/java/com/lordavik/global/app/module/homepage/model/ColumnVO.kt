/*
 * A mutable column card with a nullable title, cover and summary, and a subscriber list that
 * starts empty.
 */
package com.lordavik.global.app.module.homepage.model

import com.lordavik.global.app.module.article.detail.data.IAuthor

class ColumnVO {
    var title: String? = null
    var coverImg: String? = null
    var summary: String? = null
    var subscribers: List<IAuthor> = emptyList()
}
