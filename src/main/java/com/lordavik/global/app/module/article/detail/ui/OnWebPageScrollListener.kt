/*
 * Single shared NestedScrollView scroll listener; its onScrollChange has an empty body and ignores
 * every position change.
 */
package com.lordavik.global.app.module.article.detail.ui

import androidx.core.widget.NestedScrollView

object OnWebPageScrollListener : NestedScrollView.OnScrollChangeListener{
    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {

    }
}
