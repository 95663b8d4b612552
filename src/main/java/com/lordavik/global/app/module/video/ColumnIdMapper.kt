/*
 * Maps each column to its ID, matching the transform type joinToString accepts.
 */
package com.lordavik.global.app.module.video

import com.lordavik.global.app.module.article.detail.data.IColumn

internal object ColumnIdMapper : (IColumn) -> CharSequence {
    override fun invoke(col: IColumn): CharSequence = col.ID()
}
