/*
 * View model grouping the comment bar's actions, each keyed by an article id string.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import androidx.lifecycle.ViewModel

class CommentBarVM : ViewModel() {

    fun comment(articleId: String) {}
    fun like(articleId: String) {}
    fun share(articleId: String) {}
    fun collet(articleId: String) {}

}
