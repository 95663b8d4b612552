/*
 * Backs a RecyclerView with a list of Cell objects, each giving its own item type, creating its
 * holder and binding itself. onCreateViewHolder asks the first cell whose type matches to build
 * the holder, then wires click and long-click handlers that look up the clicked cell only when the
 * click happens, so one holder can serve every cell of that type. Mutators change mCells and then
 * send the matching notification. The list given to the one-argument constructor is used as is,
 * not copied, so outside edits to it reach the adapter without any notification.
 */
package com.bratelor.dls.marble.baseui.recyclerview.multiCell;

import android.view.View;
import android.view.ViewGroup;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.IBaseAdapter;
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CellBaseAdapter<C extends Cell> extends RecyclerAdapter<BaseViewHolder> implements IBaseAdapter<C> {

    protected List<C> mCells;

    private IBaseAdapter.OnItemClickListener<C> mOnItemClickListener;

    private IBaseAdapter.OnItemLongClickListener<C> mOnItemLongClickListener;

    public CellBaseAdapter() {
        mCells = new ArrayList<>();
    }


    public CellBaseAdapter(List<C> cells) {
        if (cells == null) {
            mCells = new ArrayList<>();
        } else {
            mCells = cells;
        }
    }

    @Override
    public int getItemCount() {
        return mCells == null ? 0 : mCells.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCells.get(position).getItemType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any cell with the requested type can build the holder; if no cell has that type, the
        // loop ends and the exception below is thrown.
        for (int i = 0; i < getItemCount(); i++) {
            if (viewType == mCells.get(i).getItemType()) {
                final BaseViewHolder viewHolder = mCells.get(i).onCreateViewHolder(parent, viewType);
                if (viewHolder != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener == null) {
                                return;
                            }
                            // The position is read at click time rather than captured here,
                            // because the holder is later rebound to other cells.
                            int position = getPosition(viewHolder.getAdapterPosition());
                            C item = mCells.get(position);
                            mOnItemClickListener.onItemClick(v, position, item);
                        }
                    });

                    viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (mOnItemLongClickListener == null) {
                                // Returning false leaves the long press unconsumed, so other
                                // handlers still see it.
                                return false;
                            }
                            int position = getPosition(viewHolder.getAdapterPosition());
                            C item = mCells.get(position);
                            return mOnItemLongClickListener.onItemLongClick(v, position, item);
                        }
                    });
                }
                return viewHolder;
            }
        }
        throw new RuntimeException("wrong viewType");
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        mCells.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // After the item is removed the adapter position can be -1 (NO_POSITION), and the bounds
        // check then skips onDestory.
        int adapterPosition = holder.getAdapterPosition();
        if(adapterPosition>=0&&adapterPosition<mCells.size()&&mCells.size()>0){
            mCells.get(adapterPosition).onDestory();
        }
        
    }

    @Override
    public synchronized void updateAll(List<C> coll) {
        // The copy is made first so that passing mCells itself is safe: without it, clear() would
        // empty the source before addAll runs.
        coll = coll == null ? null : new ArrayList<>(coll);
        mCells.clear();
        if (coll == null) {
            notifyDataSetChanged();
            return;
        }
        mCells.addAll(coll);
        notifyDataSetChanged();
    }
 
    @Override
    public void addAll(List<C> coll) {
        if (CollectionUtils.isEmpty(coll)) {
            return;
        }

        // Example: with 5 cells and 3 new ones, the inserted range starts at 5 and spans 3 items.
        int preEnd = coll.size();
        int prexPosition = mCells.size();

        mCells.addAll(coll);
        notifyItemRangeInserted(prexPosition, preEnd);
    }

    @Override
    public void addAll(int index, List<C> coll) {
        if (CollectionUtils.isEmpty(coll)) {
            return;
        }

        int preEnd = coll.size();
        // index must lie between 0 and the current size, or List.addAll throws
        // IndexOutOfBoundsException before any notification is sent.
        mCells.addAll(index, coll);
        notifyItemRangeInserted(index, preEnd);
    }

    @Override
    public void removeItem(int position) {
        // An out-of-range position throws from List.remove before notifyItemRemoved is reached.
        mCells.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void insertItem(int position, C item) {
        mCells.add(position, item);
        notifyItemInserted(position);
    }


    public void clearAll() {
        // The list is replaced rather than cleared, so a list passed in through the constructor
        // keeps its contents.
        mCells = new ArrayList<>();
        notifyDataSetChanged();
    }


    @Override
    public void setOnItemClickListener(OnItemClickListener<C> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener<C> onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }
}
