/*
 * Provides a shared NestedScrollView scroll listener whose callback does nothing, so scroll
 * changes go unhandled.
 */
package com.lordavik.global.app.module.article.detail.ui

import androidx.core.widget.NestedScrollView

object OnDestroyViewScrollListener : NestedScrollView.OnScrollChangeListener{
    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
    }
}
