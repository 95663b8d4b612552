/*
 * Declares per-position queries for a TViewHolder class and an enabled flag, plus a view type
 * count.
 */
package com.bratelor.dls.marble.baseui.recyclerview.listAdapter;

public interface TAdapterDelegate {
    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);

    int getViewTypeCount();
}
