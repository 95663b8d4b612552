/*
 * A delegation adapter over List<T> whose constructor takes row delegates and, in init, adds each
 * one to delegatesManager in the order given.
 */
package com.lordavik.global.app.module.author.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter

class AuthorArticleTabAdapter<T>(vararg delegate :AdapterDelegate<List<T>>):ListDelegationAdapter<List<T>>(
        *delegate){
    init {
        delegate.forEach {
            this.delegatesManager.addDelegate(it)
        }
    }


}
