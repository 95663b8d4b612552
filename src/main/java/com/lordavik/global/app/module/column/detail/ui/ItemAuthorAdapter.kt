/*
 * Extends the list delegation adapter for author lists, exposing a method that registers item
 * delegates on the inherited delegates manager, which then selects how each row is created and
 * bound.
 */
package com.lordavik.global.app.module.column.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.data.IAuthor

class ItemAuthorAdapter: ListDelegationAdapter<List<IAuthor>>(){

    fun addDelegate(delegate: AdapterDelegate<List<IAuthor>>){
        delegatesManager.addDelegate(delegate)
    }
}
