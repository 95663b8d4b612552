/*
 * Page contract that also lets the page display a comment count.
 */
package com.lordavik.global.app.module.author.ui

import com.lordavik.global.app.module.support.utils.IPage

interface IAuthorDetailPage : IPage {
    fun showCommentCount(commentCount: Long)
}
