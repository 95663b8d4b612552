/*
 * Delegation list adapter for comment replies; addDelegate passes delegates to the inherited
 * delegatesManager so callers can register the row types that bind CommentReply items.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.viewmodel.CommentReply

class RepliesAdapter : ListDelegationAdapter<List<CommentReply>>() {
    fun addDelegate(delegate: AdapterDelegate<List<CommentReply>>) {
        delegatesManager.addDelegate(delegate)
    }
}
