/*
 * Click handler that opens a column's detail screen through the adapter's router, using the id of
 * item rather than article.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.Context
import android.view.View
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO

internal class ColumnOpenClick(
    private val article: ArticleVO,

    private val adapter: SubChannelFragment.SubChannelAdapter,
    private val context: Context,
    private val itemView: View,
    private val item: ArticleVO,
    private val position: Int
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        adapter.router.goColumnDetail(item.id)
    }
}
