/*
 * Confirmation action that unsubscribes the column at the captured position. It indexes the list
 * captured when the column was tapped, not the article's current columns.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.lordavik.global.app.module.article.detail.data.IColumn

internal class UnsubscribeColumnAction(
    private val owner: ColumnClickHandler,
    private val columns: List<IColumn>,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        owner.detailFragment.vm.unsubscribeColumn(
            columns[position].ID(),
            position,
            columns[position]
        )
    }

}
