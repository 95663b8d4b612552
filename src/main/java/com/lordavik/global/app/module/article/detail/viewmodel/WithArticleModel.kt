/*
 * Gives implementing types a read-only ArticleDetailModel property.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel

interface WithArticleModel<T>{

    val model : ArticleDetailModel

}
