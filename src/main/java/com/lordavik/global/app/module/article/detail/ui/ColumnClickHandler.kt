/*
 * Handles a tap on one of the current article's columns. A subscribed column opens the shared
 * unsubscribe confirmation dialog, which runs an UnsubscribeColumnAction, and any other column is
 * subscribed to directly.
 */
package com.lordavik.global.app.module.article.detail.ui

internal class ColumnClickHandler constructor(val detailFragment: AllNowArticleDetailFragment) :
    (Int) -> Unit {

    override fun invoke(position: Int) {
        val columns = detailFragment.vm.article.value?.columns.orEmpty()
        val size = columns.size
        // Positions outside the column list are ignored; with no article loaded the list is empty,
        // so every tap is dropped.
        if (position in 0 until size) {
            if (columns[position].subscribed) {
                detailFragment.unsubColFrag.value.apply {
                    unsubscribe = 
                        UnsubscribeColumnAction(
                            this@ColumnClickHandler,
                            columns,
                            position
                        )
                    
                    show(detailFragment.childFragmentManager, "unsub column")
                }
            } else {
                detailFragment.vm.subscribeColumn(
                    columns[position].ID(),
                    position,
                    columns[position])
            }
        }
    }
}
