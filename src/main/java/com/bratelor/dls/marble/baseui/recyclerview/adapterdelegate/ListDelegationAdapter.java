/*
 * RecyclerView adapter over the list held in items. Every view type, holder creation and binding
 * is forwarded to its AdapterDelegatesManager, so the delegates are where all rows are built.
 * Delegates can be passed to the constructor or added later through delegatesManager.
 */
package com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list whose rows are rendered by the registered AdapterDelegates.
 */
public class ListDelegationAdapter<T extends List<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final AdapterDelegatesManager<T> delegatesManager = new AdapterDelegatesManager<>();
    protected T items;

    public ListDelegationAdapter() {
    }

    @SafeVarargs
    public ListDelegationAdapter(AdapterDelegate<? super T>... delegates) {
        for (AdapterDelegate<? super T> delegate : delegates) {
            delegatesManager.addDelegate(delegate);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The path without payloads passes a new empty list, so delegates always receive a
        // non-null payload list.
        delegatesManager.onBindViewHolder(items, position, holder, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegatesManager.onBindViewHolder(items, position, holder, payloads);
    }

    @Override
    public int getItemCount() {
        // With no list set, the adapter shows no rows.
        return items == null ? 0 : items.size();
    }

    public T getItems() {
        return items;
    }

    public void setItems(T items) {
        // Only stores the reference; RecyclerView picks up the change after a notify call.
        this.items = items;
    }
}
