/*
 * Converts a column to its name, fitting any (IColumn) -> CharSequence parameter.
 */
package com.lordavik.global.app.module.video

import com.lordavik.global.app.module.article.detail.data.IColumn

internal object ColumnNameMapper : (IColumn) -> CharSequence {
    override fun invoke(col: IColumn): CharSequence = col.name
}
