/*
 * Routes adapter calls to delegates by index. getItemViewType returns the index of the first
 * delegate that claims a position, and onCreateViewHolder and onBindViewHolder use that index to
 * find the same delegate again. Because the index is the view type, registration order fixes both
 * which delegate has priority and which type numbers are used.
 */
package com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered delegates in order; a delegate's index is its view type, and the first one that
 * claims a position renders it.
 */
public class AdapterDelegatesManager<T> {
    private final List<AdapterDelegate<? super T>> delegates = new ArrayList<>();

    public AdapterDelegatesManager<T> addDelegate(AdapterDelegate<? super T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public AdapterDelegate<? super T> getDelegateForViewType(int viewType) {
        // Any type out of range, negatives included, gives null, which the callers turn into an
        // exception.
        return viewType >= 0 && viewType < delegates.size() ? delegates.get(viewType) : null;
    }

    public int getItemViewType(T items, int position) {
        // The first match wins: a delegate registered earlier shadows a later one for any position
        // both claim.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(items, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No AdapterDelegate for position " + position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterDelegate<? super T> delegate = getDelegateForViewType(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No AdapterDelegate for view type " + viewType);
        }
        return delegate.onCreateViewHolder(parent);
    }

    public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Binding uses the type the holder was created with, so the delegate that created a holder
        // is also the one that binds it.
        AdapterDelegate<? super T> delegate = getDelegateForViewType(holder.getItemViewType());
        if (delegate == null) {
            throw new IllegalStateException("No AdapterDelegate for view type " + holder.getItemViewType());
        }
        delegate.onBindViewHolder(items, position, holder, payloads);
    }
}
