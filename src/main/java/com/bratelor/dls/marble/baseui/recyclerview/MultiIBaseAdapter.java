/*
 * Adapter whose subclasses map each item to a view type and each type to a layout. Holders are
 * inflated from that layout and bound with the whole list.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows pick their layout by view type.
 */
public abstract class MultiIBaseAdapter<T> extends BaseAdapter<T> {

    public MultiIBaseAdapter(List<T> datas) {
        // The given list is kept, not copied, so later updateAll and removeItem calls change the
        // caller's list too.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract void viewBindData(BaseViewHolder holder, List<T> list, int position);

    public abstract int getItemViewType(int position, T item);

    public abstract int getLayoutId(int viewType);

    @Override
    public int getItemViewType(int position) {
        // The item is passed so that a subclass can choose the type from the item rather than from
        // the position.
        return getItemViewType(position, mDatas.get(position));
    }

    @Override
    public BaseViewHolder createViewHolderInternal(ViewGroup parent, int viewType) {
        return BaseViewHolder.creatViewHolder(parent.getContext(), getLayoutId(viewType), parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        viewBindData(holder, mDatas, position);
    }
}
