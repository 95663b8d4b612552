/*
 * Exposes a read-only view of a list of IColumn entries.
 */
package com.lordavik.global.app.module.article.detail.viewmodel

import com.lordavik.global.app.module.article.detail.data.IColumn

interface IColumnVM<T> {
    val columns: List<IColumn>
}
