/*
 * A delegation list adapter for column detail items; the manager picks one registered delegate for
 * each position using that delegate's isForViewType.
 */
package com.lordavik.global.app.module.column.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem

class ColumnDetailAdapter<T : List<IColumnDetailItem>>() : ListDelegationAdapter<T>() {
    /**
     * Each row type shown in the list needs its delegate added through here.
     */
    fun addAdapterDelegate(delegate: AdapterDelegate<T>) {
        delegatesManager.addDelegate(delegate)
    }
}
