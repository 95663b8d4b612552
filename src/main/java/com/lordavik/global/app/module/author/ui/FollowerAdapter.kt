/*
 * A delegation adapter over a list of IPerson whose row types come from the delegates registered
 * through addDelegate.
 */
package com.lordavik.global.app.module.author.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.data.IPerson

class FollowerAdapter : ListDelegationAdapter<List<IPerson>>() {

    fun addDelegate(delegate: AdapterDelegate<List<IPerson>>) {
        delegatesManager.addDelegate(delegate)
    }
}
