/*
 * Wraps one data item with the holder creation, binding and item type hooks CellBaseAdapter
 * dispatches to; onDestory is an empty default the adapter calls on detach.
 */
package com.bratelor.dls.marble.baseui.recyclerview.multiCell;

import android.view.ViewGroup;

import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;

public abstract class Cell<T> {
    public T mData;
    public Cell(T data){
        mData = data;
    }
    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract int getItemType();
    public void onDestory(){};
}
