/*
 * Maps a column to the text its ID() method returns, as a selector function.
 */
package com.lordavik.global.app.module.video

import com.lordavik.global.app.module.article.detail.data.IColumn

internal object ColumnIdSelector : (IColumn) -> CharSequence {
    override fun invoke(col: IColumn): CharSequence {
        return col.ID()
    }
}
