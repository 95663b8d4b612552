/*
 * Contract for list adapters: bulk and single edits of the row list, plus click and long-click
 * callbacks that receive the row's view, position and item.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.view.View;

import java.util.List;

/**
 * List edits and row listeners shared by the list adapters.
 */
public interface IBaseAdapter<T> {
    void updateAll(List<T> coll);

    void addAll(List<T> coll);

    void addAll(int index, List<T> coll);

    void removeItem(int position);

    void insertItem(int position, T item);

    void setOnItemClickListener(OnItemClickListener<T> onItemClickListener);

    void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener);

    interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    interface OnItemLongClickListener<T> {
        /**
         * Returning true consumes the long click.
         */
        boolean onItemLongClick(View view, int position, T item);
    }
}
