/*
 * Backs a RecyclerView with a list of mixed objects, each drawn by the MultiItemView that the
 * TypePool resolves for it. The pool turns an item and position into a view-type int in
 * getItemViewType, and that int back into a MultiItemView when holders are created, bound,
 * attached and recycled; each of these steps forwards to the MultiItemView's own callback. If no
 * MultiItemView is found, creation falls back to a placeholder layout and the other steps do
 * nothing. All lookups index the shared items list, so each mutator changes that list first and
 * then sends the matching notify call. Click and long-click listeners are attached per holder
 * during binding.
 */
package com.bratelor.dls.marble.baseui.recyclerview.multiView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.CollectionUtils;
import com.bratelor.dls.marble.baseui.R;
import com.bratelor.dls.marble.baseui.recyclerview.BaseViewHolder;
import com.bratelor.dls.marble.baseui.recyclerview.IBaseAdapter;
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultiViewTypeAdapter extends RecyclerAdapter<BaseViewHolder> implements ICoustomAdapter, IBaseAdapter {
    /**
     * Maps items to view-type ints and those ints to MultiItemView instances; its
     * itemViewMap2itemViewType keys are also walked by setHighLightString.
     */
    TypePool typePool;

    /**
     * Created on the first onCreateViewHolder from that parent's context and reused for every
     * later holder.
     */
    protected LayoutInflater inflater;

    /**
     * Every position-based lookup indexes this list; setItems can replace it with the caller's own
     * list, and clearAll swaps in a fresh one.
     */
    List<Object> items = new ArrayList<>();

    /**
     * Both click listeners are installed only when this one is non-null, so a long-click listener
     * set on its own is never attached.
     */
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener itemLongClickListener;

    public MultiViewTypeAdapter() {
        typePool = new TypePool();
    }

    public int getItemViewType(int position) {
        Object item = items.get(position);
        return typePool.getItemViewType(item, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        // An unregistered view type yields null here and gets the placeholder layout;
        // setMaxRecycledViews is called only for known types.
        MultiItemView itemView = typePool.getMultiItemView(viewType);
        if (itemView == null) {
            return new BaseViewHolder(inflater.inflate(R.layout.no_know_item_layout, viewGroup, false), inflater.getContext());
        }
        typePool.setMaxRecycledViews(viewGroup, viewType);
        return new BaseViewHolder(inflater.inflate(itemView.getLayoutId(), viewGroup, false), inflater.getContext());
    }

    /**
     * Returns this so registrations can be chained, e.g. register(A.class,
     * aView).register(B.class, bView).
     */
    public <T> MultiViewTypeAdapter register(Class<? extends T> clazz, MultiItemView<T> itemView) {
        typePool.register(clazz, itemView);
        return this;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        final Object item = items.get(position);
        //noinspection unchecked
        MultiItemView multiItemView = typePool.getMultiItemView(getItemType(viewHolder.getItemViewType()));
        if (multiItemView != null) {
            multiItemView.onBindViewHolder(this, viewHolder, item, position, items);
        }
        if (onItemClickListener != null) {
            // position and item are captured at bind time, so the callback reports these values
            // until the holder is bound again.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position, item);
                }
            });
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        return itemLongClickListener.onItemLongClick(v, position, item);
                    }
                    // Returning false leaves the long press unconsumed when no long-click listener
                    // is set.
                    return false;
                }
            });
        }
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list, e.g. after setItems(null), counts as zero items.
        return items != null ? items.size() : 0;
    }

    /**
     * Stores the given list itself without copying or notifying, so later addAll, removeItem and
     * updateAll calls modify the caller's list.
     */
    public MultiViewTypeAdapter setItems(List<Object> items) {
        this.items = items;
        return this;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Forwards the holder's current layout position; the Javadoc below explains when this path
        // must not be used.
        onViewAttachedToWindow(holder, holder.getLayoutPosition());
    }

    /**
     * 外层RecycleView若嵌套多个MultiTypeAdapter 不能调此方法!!!否则会造成维护该adapter的数据数组有变时layoutPosition无法对应获取到正确的viewType；
     * <p>
     * 只能加上BaseViewHolder的参数调上面的重载方法
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder, int layoutPosition) {
        int totalCount = getItemCount();
        // Only positions below the item count are handled; e.g. with 5 items, position 5 is
        // ignored.
        if (layoutPosition < totalCount) {
            Object item = items.get(layoutPosition);
            // Unlike binding and recycling, the type here is recomputed from the item now at that
            // position.
            int viewType = typePool.getItemViewType(item, layoutPosition);
            MultiItemView multiItemView = typePool.getMultiItemView(viewType);
            if (multiItemView != null) {
                multiItemView.onViewAttachedToWindow(viewHolder);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        int layoutPosition = holder.getLayoutPosition();
        // The lower bound excludes RecyclerView.NO_POSITION (-1), which a holder reports once it
        // is no longer laid out.
        if (layoutPosition < getItemCount() && layoutPosition > -1) {
            Object item = items.get(layoutPosition);
            // The view type is taken from the holder, not recomputed from the item now at that
            // position.
            int viewType = getItemType(holder.getItemViewType());
            MultiItemView multiItemView = typePool.getMultiItemView(viewType);
            if (multiItemView != null) {
                multiItemView.onViewRecycled(holder);
            }
        }
    }

    public void updateAll(List dataList) {
        // The list is cleared before the null check, so null empties the list.
        dataList = dataList == null ? null : new ArrayList<>(dataList);
        items.clear();
        if (dataList == null) {
            notifyDataSetChanged();
            return;
        }
        items.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addAll(List dataList) {
        // When CollectionUtils.isEmpty reports the list empty, nothing changes and no notification
        // is sent.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        int insertSize = dataList.size();
        // Items are appended at the end, e.g. 3 existing plus 2 new gives
        // notifyItemRangeInserted(3, 2).
        int startPos = items.size();
        items.addAll(dataList);
        notifyItemRangeInserted(startPos, insertSize);
    }

    public void addAll(int position, List dataList) {
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        int insertSize = dataList.size();
        // position must lie within 0..size; List.addAll throws IndexOutOfBoundsException
        // otherwise.
        items.addAll(position, dataList);
        notifyItemRangeInserted(position, insertSize);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        //修改刷新位置（如果需要）
        notifyItemRangeChanged(position, items.size() - position);
    }

    public void insertItem(int position, Object object) {
        items.add(position, object);
        notifyItemInserted(position);
    }

    public void clearAll() {
        // Replacing the list instead of clearing it leaves a list passed to setItems untouched.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 修改需要高亮的内容
     * 如果多类型使用一类型的 just set it
     * 如果多类型只有个别需要高亮 请重写 MultiItemView.setHighLightString(String... strings)
     */
    public void setHighLightString(String... strings) {
        if (typePool != null && typePool.itemViewMap2itemViewType != null) {
            // Keys are the registered MultiItemView instances, so every one of them receives the
            // same strings.
            Collection<MultiItemView> allMultiItemView = typePool.itemViewMap2itemViewType.keySet();
            for (MultiItemView multiItemView : allMultiItemView) {
                multiItemView.setHighLightString(strings);
            }
        }
    }
}
