/*
 * A delegation adapter over a mutable ArticleMeta list whose addDelegate accepts delegates written
 * for a read-only List.
 */
package com.lordavik.global.app.module.article.detail.ui

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.module.article.detail.data.ArticleMeta

public class LikeArticleAdapter : ListDelegationAdapter<MutableList<out ArticleMeta>>() {
    public fun addDelegate(delegate: AdapterDelegate<List<ArticleMeta>>) {
        // The cast is unchecked because of generic erasure, so a MutableList is handed to a
        // delegate typed for List.
        delegatesManager.addDelegate(delegate as AdapterDelegate<MutableList<out ArticleMeta>>)
    }
}
