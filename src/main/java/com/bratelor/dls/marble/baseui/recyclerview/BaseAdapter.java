/*
 * List adapter base that keeps its rows in mDatas and edits them through IBaseAdapter. After each
 * edit it sends the matching notify call, so RecyclerView stays in step with the list. Holders
 * come from createViewHolderInternal and get their click and long-click handlers once, when they
 * are created.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T. Subclasses create holders in createViewHolderInternal; row clicks go
 * to the listeners with the position looked up at click time.
 */
public abstract class BaseAdapter<T> extends RecyclerAdapter<BaseViewHolder> implements IBaseAdapter<T> {
    /**
     * Subclasses may replace this list; the item count and every edit use whatever list it holds.
     */
    protected List<T> mDatas = new ArrayList<>();
    private OnItemClickListener<T> mOnItemClickListener;
    private OnItemLongClickListener<T> mOnItemLongClickListener;

    public abstract BaseViewHolder createViewHolderInternal(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = createViewHolderInternal(parent, viewType);
        // A holder is reused for many rows, so the position is read at click time and mapped by
        // getPosition. It is range-checked because getAdapterPosition returns -1 while a change is
        // pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getPosition(holder.getAdapterPosition());
                if (mOnItemClickListener != null && position >= 0 && position < getItemCount()) {
                    mOnItemClickListener.onItemClick(v, position, mDatas.get(position));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = getPosition(holder.getAdapterPosition());
                // If there is no listener or the position is stale, the long click returns false
                // and is not consumed.
                return mOnItemLongClickListener != null && position >= 0 && position < getItemCount()
                        && mOnItemLongClickListener.onItemLongClick(v, position, mDatas.get(position));
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void updateAll(List<T> coll) {
        // The copy is taken before clearing, so passing mDatas itself still refills the list with
        // its old rows. Null clears everything.
        List<T> newDatas = coll == null ? null : new ArrayList<>(coll);
        mDatas.clear();
        if (newDatas != null) {
            mDatas.addAll(newDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<T> coll) {
        if (CollectionUtils.isEmpty(coll)) {
            return;
        }
        // New rows start at the old size: adding 2 rows to 3 notifies an insert of 2 at position
        // 3.
        int start = mDatas.size();
        mDatas.addAll(coll);
        notifyItemRangeInserted(start, coll.size());
    }

    @Override
    public void addAll(int index, List<T> coll) {
        if (CollectionUtils.isEmpty(coll)) {
            return;
        }
        // index must lie between 0 and the size, otherwise the list throws before any notify.
        mDatas.addAll(index, coll);
        notifyItemRangeInserted(index, coll.size());
    }

    @Override
    public void removeItem(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void insertItem(int position, T item) {
        mDatas.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }
}
