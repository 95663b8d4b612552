/*
 * Shows one prebuilt View as the only row of a RecyclerView. Each instance takes its own view type
 * from a static counter. On attach, the recycled-view pool for that type is capped at zero, so the
 * holder is not kept for reuse. onCreateViewHolder returns the view either directly or, by
 * default, inside a new FrameLayout sized from the view's original layout params. Binding does
 * nothing, because the view is already built.
 */
package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 使用方法:
 * 1.构建实例后,需要在recycler中调用 view.setAdapter(oneViewAdapter);
 */
public class RecyclerOneViewAdapter extends RecyclerAdapter<RecyclerOneViewAdapter.OneViewHolder> {
    /**
     * Shared by all instances; each constructor takes the current value and advances it. Above
     * Short.MAX_VALUE it wraps back to Short.MIN_VALUE, so a type repeats only after 65536
     * instances.
     */
    private static int staticItemType = Short.MIN_VALUE;
    private final View view;
    private int itemType;
    private boolean needContainer = true;
    private ViewGroup.LayoutParams tempLayoutParams;

    /**
     * 请确保view有唯一性
     */
    public RecyclerOneViewAdapter(View view) {
        this.view = view;
        this.itemType = staticItemType++;
        if (staticItemType > Short.MAX_VALUE) {
            staticItemType = Short.MIN_VALUE;
        }
        // Captured before any container is added, so each new row reuses the view's own width and
        // height; it is null if the view had no params.
        tempLayoutParams = view.getLayoutParams();
    }

    /**
     * 请确保layoutRes有唯一性
     */
    public RecyclerOneViewAdapter(RecyclerView recyclerView, @LayoutRes int layoutRes) {
        // Inflating against recyclerView without attaching gives the view layout params from its
        // root attributes, which the main constructor then saves.
        this(LayoutInflater.from(recyclerView.getContext()).inflate(layoutRes, recyclerView, false));
    }

    public View getView() {
        return view;
    }

    @Override
    public OneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (needContainer) {
            // A View can have only one parent, so any earlier container still holding it is
            // detached first; otherwise addView would throw IllegalStateException.
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ViewGroup oldParent = (ViewGroup) viewParent;
                oldParent.removeView(view);
            }
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            frameLayout.addView(view);
            if (tempLayoutParams != null) {
                // The container gets the view's width and height as RecyclerView params, so a
                // MATCH_PARENT or fixed size on the view carries over to the row.
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(tempLayoutParams.width, tempLayoutParams.height));
            }
            return new OneViewHolder(frameLayout);
        } else {
            // Here the view itself becomes the row, so it must have no parent when RecyclerView
            // adds it.
            return new OneViewHolder(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Caps the pool at zero for this adapter's type, as mapped by getRealType, so a recycled
        // holder for the single view is discarded.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(getRealType(itemType), 0);
    }

    @Override
    public void onBindViewHolder(@NonNull OneViewHolder holder, int position) {
    }

    public boolean isNeedContainer() {
        return needContainer;
    }

    public void setNeedContainer(boolean needContainer) {
        this.needContainer = needContainer;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    /**
     * Searches inside the wrapped view, not the FrameLayout container.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return view.findViewById(id);
    }

    static class OneViewHolder extends RecyclerView.ViewHolder {

        OneViewHolder(View itemView) {
            super(itemView);
        }
    }
}
