/*
 * Delegate-based adapter for a List of IAuthor; addDelegate forwards to the inherited
 * delegatesManager so callers can register item view types.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.data.IAuthor

class AuthorsAdapter: ListDelegationAdapter<List<IAuthor>>(){
    fun addDelegate(delegate: AdapterDelegate<List<IAuthor>>){
        delegatesManager.addDelegate(delegate)
    }
}
