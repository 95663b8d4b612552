package com.lordavik.global.app.module.article.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.data.IColumn

class ColumnsAdapter : ListDelegationAdapter<List<IColumn>>(){
    /**
     * Takes delegates typed on MutableList and casts them to List. This is unchecked, since
     * generic types are erased at runtime.
     */
    fun addDelegate(delegate: AdapterDelegate<MutableList<IColumn>>) {
        @Suppress("UNCHECKED_CAST")
        delegatesManager.addDelegate(delegate as AdapterDelegate<List<IColumn>>)
    }
}
