/*
 * Describes how one item class is shown in a MultiViewTypeAdapter: its layout, how a holder is
 * bound, and lifecycle hooks that do nothing unless overridden. TypePool reads getMaxRecycledViews
 * when it sizes the pool for this view's type.
 */
package com.bratelor.dls.marble.baseui.recyclerview.multiView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * Layout and binding of one item class in a MultiViewTypeAdapter.
 */
public abstract class MultiItemView<T> {

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(MultiViewTypeAdapter adapter, BaseViewHolder holder, T item, int position, List<Object> items);

    /**
     * How many holders of this type the recycled pool keeps.
     */
    public int getMaxRecycledViews() {
        // By default the pool keeps five holders of this type.
        return 5;
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    }

    public void onViewRecycled(BaseViewHolder holder) {
    }

    public void setHighLightString(String... strings) {
    }
}
