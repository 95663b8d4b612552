/*
 * Shows one data object as the only row of a RecyclerView. onCreateViewHolder asks the subclass's
 * createViewHolder for a plain ViewHolder and wraps its item view in a MyHolder, which is the
 * holder RecyclerView actually keeps. onBindViewHolder gives that ViewHolder the current data and
 * a link back to its MyHolder, then calls bindToView. setData swaps the shared object and triggers
 * a rebind. Every other lifecycle override is final and only forwards to the superclass, so
 * subclasses can change behaviour only through createViewHolder and bindToView.
 */
package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 使用方法:
 * 1.实现本方法，并继承ViewHolder在本类中实现所有UI
 * 例:
 * private class SearchAdapter extends RecyclerOneAdapter<SearchInfo,SearchAdapter.SearchHolder>{
 *
 *         SearchAdapter(SearchInfo info) {
 *             super(info);
 *         }
 *
 *         @Override
 *         protected SearchHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
 *             View v = inflater.inflate(R.layout.item_search_layout, parent, false);
 *             return new SearchHolder(v);
 *         }
 *
 *         @Override
 *         protected void bindToView(final SearchHolder holder) {
 *             //在这里获取holder.getData()
 *             View v = holder.getItemView();
 *         }
 *
 *         class SearchHolder extends RecyclerOneAdapter.ViewHolder<SearchInfo> {
 *             SearchHolder(View itemView) {
 *                 super(itemView);
 *             }
 *         }
 *     }
 *
 */
public abstract class RecyclerOneAdapter<T, VH extends RecyclerOneAdapter.ViewHolder<T>> extends RecyclerAdapter<RecyclerOneAdapter.MyHolder<T, VH>> {
    /**
     * The one object the row shows; it may be null. It is copied into the ViewHolder on every bind
     * rather than stored per row.
     */
    private T data;

    public RecyclerOneAdapter(T data) {
        this.data = data;
    }

    /**
     * notifyDataSetChanged makes RecyclerView rebind the single row, and onBindViewHolder then
     * passes this new value to the ViewHolder.
     */
    public final void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @CallSuper
    @Override
    public final MyHolder<T, VH> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Called once for each holder RecyclerView creates; the view this ViewHolder returns
        // becomes the row itself.
        VH vh = createViewHolder(inflater, parent);
        // MyHolder wraps the very View the subclass inflated, and keeps the subclass ViewHolder so
        // that binding can reach it later.
        MyHolder<T, VH> ch = new MyHolder<>(vh.getItemView());
        ch.setHolder(vh);
        return ch;
    }

    @CallSuper
    @Override
    public final void onBindViewHolder(@NonNull MyHolder<T, VH> holder, int position) {
        // Data and the back-reference are set before bindToView, so the subclass can read
        // getData() and getMyHolder() inside it.
        holder.getHolder().setData(data);
        holder.getHolder().setMyHolder(holder);
        bindToView(holder.getHolder());
    }

    @CallSuper
    @Override
    public final void onBindViewHolder(@NonNull MyHolder<T, VH> holder, int position, @NonNull List<Object> payloads) {
        // Payload binds are passed to the superclass unchanged.
        super.onBindViewHolder(holder, position, payloads);
    }

    @CallSuper
    @Override
    public final int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @CallSuper
    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @CallSuper
    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @CallSuper
    @Override
    public final void onViewRecycled(@NonNull MyHolder<T, VH> holder) {
        super.onViewRecycled(holder);
    }

    @CallSuper
    @Override
    public final boolean onFailedToRecycleView(@NonNull MyHolder<T, VH> holder) {
        return super.onFailedToRecycleView(holder);
    }

    @CallSuper
    @Override
    public final void onViewAttachedToWindow(@NonNull MyHolder<T, VH> holder) {
        super.onViewAttachedToWindow(holder);
    }

    @CallSuper
    @Override
    public final void onViewDetachedFromWindow(@NonNull MyHolder<T, VH> holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @CallSuper
    @Override
    public final void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @CallSuper
    @Override
    public final void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    @CallSuper
    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @CallSuper
    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public final int getItemCount() {
        // Always exactly one row, even when data is null.
        return 1;
    }

    @NonNull
    protected abstract VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * Runs on every bind, after the holder's data and MyHolder have been set.
     */
    protected abstract void bindToView(VH holder);

    /**
     * This is not a RecyclerView.ViewHolder; it reaches RecyclerView's holder only through
     * myHolder.
     */
    public static abstract class ViewHolder<T> {
        private final View itemView;
        private T data;
        /**
         * Assigned on each bind, so it stays null until the first onBindViewHolder.
         */
        private MyHolder<T, ? extends ViewHolder<T>> myHolder;

        protected ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }

        /**
         * Package-private so that onCreateViewHolder can build the MyHolder around this same view.
         */
        View getItemView() {
            return itemView;
        }

        public MyHolder<T, ? extends ViewHolder<T>> getMyHolder() {
            return myHolder;
        }

        void setMyHolder(MyHolder<T, ? extends ViewHolder<T>> myHolder) {
            this.myHolder = myHolder;
        }
    }

    /**
     * This is the holder RecyclerView sees; onCreateViewHolder sets its holder field right after
     * constructing it.
     */
    public static class MyHolder<T, VH extends ViewHolder<T>> extends RecyclerView.ViewHolder {
        VH holder;

        MyHolder(View itemView) {
            super(itemView);
        }

        public VH getHolder() {
            return holder;
        }

        public void setHolder(VH holder) {
            this.holder = holder;
        }
    }
}
