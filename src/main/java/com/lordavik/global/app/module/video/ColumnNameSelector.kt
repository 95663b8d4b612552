/*
 * Maps a column to its name, as a selector function over columns.
 */
package com.lordavik.global.app.module.video

import com.lordavik.global.app.module.article.detail.data.IColumn

internal object ColumnNameSelector : (IColumn) -> CharSequence {
    override fun invoke(col: IColumn): CharSequence {
        return col.name
    }
}
