/*
 * Base of one row kind for AdapterDelegatesManager, which asks isForViewType in registration order
 * and uses the first delegate that claims a position.
 */
package com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One kind of row of a ListDelegationAdapter: it claims positions of the item list T, creates
 * its holders and binds them.
 */
public abstract class AdapterDelegate<T> {

    /**
     * Receives the whole item list, so a delegate can decide from neighboring items as well as
     * from its own.
     */
    public abstract boolean isForViewType(T items, int position);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
