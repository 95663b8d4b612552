/*
 * Adapter base for lists that use a single item layout, with a shared pool of pre-inflated view
 * holders. speedUpHolder fills the static speedUpCache, keyed first by Context and then by layout
 * id. It inflates holders on an IO thread and appends them to the pool on the main thread.
 * createViewHolderInternal takes a holder from that pool before inflating one itself, and starts a
 * refill when the pool is empty. Binding passes each data item and its position to the subclass
 * through viewBindData.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Description: 单个rvitem的adapter
 */
public abstract class SingleBaseAdapter<T> extends BaseAdapter<T> {
    protected int mLayoutId;
    /**
     * Integer.MIN_VALUE marks a size as unset. The fixed size is applied to created holders only
     * when both width and height are set.
     */
    protected int mItemWidth = Integer.MIN_VALUE;
    protected int mItemHeight = Integer.MIN_VALUE;
    /**
     * Weak keys let a Context's pools be dropped once that Context is no longer referenced. Each
     * SparseArray maps a layout id to a queue of ready holders.
     */
    private static WeakHashMap<Context, SparseArray<LinkedList<BaseViewHolder>>> speedUpCache = new WeakHashMap<>();

    public SingleBaseAdapter(int layoutId) {
        mLayoutId = layoutId;
    }

    /**
     * Unlike the four-argument constructor, this one keeps datas exactly as given, including null.
     */
    public SingleBaseAdapter(int layoutId, List<T> datas) {
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public SingleBaseAdapter(int layoutId, List<T> datas, int itemWidth, int itemHeight) {
        mLayoutId = layoutId;
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
    }

    @Override
    public BaseViewHolder createViewHolderInternal(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        SparseArray<LinkedList<BaseViewHolder>> holders = speedUpCache.get(parent.getContext());
        if (holders != null) {
            // A holder is reused only if speedUpHolder has already created a queue for this
            // Context and layout id. Without such a queue, the adapter simply inflates and starts
            // no refill.
            LinkedList<BaseViewHolder> holderLinkedList = holders.get(mLayoutId);
            if (holderLinkedList != null) {
                // An empty queue starts an asynchronous refill, but this call still inflates its
                // own holder because the refilled holders arrive later on the main thread.
                if (!holderLinkedList.isEmpty()) {
                    holder = holderLinkedList.removeFirst();
                } else {
                    //缓存池为空时，预加载8个
                    speedUpHolder((RecyclerView) parent, mLayoutId, 8);
                }
            }
        }
        if (holder == null) {
            holder = BaseViewHolder.creatViewHolder(parent.getContext(), mLayoutId, parent);
        }
        // The fixed size is forced on pooled and freshly inflated holders alike.
        if (mItemHeight != Integer.MIN_VALUE && mItemWidth != Integer.MIN_VALUE)
            ViewUtils.setHeightWidth(holder.itemView, mItemHeight, mItemWidth);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // position indexes mDatas directly, so the list must hold at least position + 1 items when
        // RecyclerView binds.
        viewBindData(holder, mDatas.get(position), position);
    }

    public abstract void viewBindData(BaseViewHolder holder, T t, int position);

    /**
     * Convenience overload that passes both sizes as unset.
     */
    public static void speedUpHolder(RecyclerView recyclerView, int layoutId, int size) {
        speedUpHolder(recyclerView, layoutId, size, Integer.MIN_VALUE, Integer.MIN_VALUE);

    }

    public static void speedUpHolder(RecyclerView recyclerView, int layoutId, int size,
                                     int itemWidth, int itemHeight) {
        SparseArray<LinkedList<BaseViewHolder>> holders = speedUpCache.get(recyclerView.getContext());

        // The first call for a Context creates its pool map and ties it to this RecyclerView's
        // attach state. On detach, the entry is removed only if it still points at this pool. On
        // reattach, it is restored only if no other pool has taken the slot.
        if (holders == null) {
            holders = new SparseArray<>();
            speedUpCache.put(recyclerView.getContext(), holders);
            final SparseArray<LinkedList<BaseViewHolder>> pool = holders;
            // The pool leaves the shared cache while its RecyclerView is detached and returns on reattach.
            recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (speedUpCache.get(v.getContext()) == null) {
                        speedUpCache.put(v.getContext(), pool);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (speedUpCache.get(v.getContext()) == pool) {
                        speedUpCache.remove(v.getContext());
                    }
                }
            });
        }
        LinkedList<BaseViewHolder> holderLinkedList = holders.get(layoutId);

        if (holderLinkedList == null) {
            holderLinkedList = new LinkedList<BaseViewHolder>();
            holders.put(layoutId, holderLinkedList);
        }
        final LinkedList<BaseViewHolder> finalHolderLinkedList = holderLinkedList;
        // Inflation runs on an IO thread, and observeOn delivers each holder to the main thread,
        // so the queue is only appended there. For example, size 8 adds eight holders one at a
        // time as they are emitted.
        Observable.create(new ObservableOnSubscribe<BaseViewHolder>() {
            @Override
            public void subscribe(ObservableEmitter<BaseViewHolder> emitter) {
                for (int i = 0; i < size; i++) {
                    emitter.onNext(BaseViewHolder.creatViewHolder(recyclerView.getContext(), layoutId, recyclerView));
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseViewHolder>() {
                    @Override
                    public void accept(BaseViewHolder holder) {
                        finalHolderLinkedList.add(holder);
                    }

                });
    }
}
