/*
 * A delegation adapter for column lists; addDelegate exposes the delegates manager so callers can
 * register delegates such as ColumnsAdapterDelegate.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.data.IColumn

class ColumnsAdapter : ListDelegationAdapter<List<IColumn>>(){
    fun addDelegate(delegate: AdapterDelegate<List<IColumn>>) {
        delegatesManager.addDelegate(delegate)
    }
}
