/*
 * Process-wide singleton holding a mutable column list, shared by everyone who reads or changes
 * it.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import com.lordavik.global.app.module.article.detail.data.IColumn

object ImplColumnVM : IColumnVM<WithArticleModel<ArticleDetailViewModel>> {

    override val columns: MutableList<IColumn> = mutableListOf()

}
