/*
 * Lets an adapter react when a holder is attached, with the layout position passed in explicitly.
 */
package com.bratelor.dls.marble.baseui.recyclerview.multiView;

import androidx.recyclerview.widget.RecyclerView;

public interface ICoustomAdapter {
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder, int layoutPosition);
}
