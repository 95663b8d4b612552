/*
 * Feeds a list of ArticleComment items to a RecyclerView, and each row type is drawn by a delegate
 * registered through addDelegate.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment

class CommentsAdapter : ListDelegationAdapter<List<ArticleComment>>() {

    fun addDelegate(delegate: AdapterDelegate<List<ArticleComment>>) {
        delegatesManager.addDelegate(delegate)
    }

    /**
     * If no delegate is registered for view type 0, or that delegate is not a
     * CommentsAdapterDelegate, the safe cast yields null and nothing is cleared.
     */
    fun clearNoMoreSet() {
        (delegatesManager.getDelegateForViewType(0) as? CommentsAdapterDelegate)?.setNoMore?.clear()
    }
}
