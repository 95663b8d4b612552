/*
 * Registry for a multi-type adapter. Items are matched to a MultiItemView by their class, and each
 * distinct MultiItemView gets the next view type number when it is first registered.
 * getItemViewType and getMultiItemView translate in opposite directions, and setMaxRecycledViews
 * sizes RecyclerView's pool from the matching MultiItemView.
 */
package com.bratelor.dls.marble.baseui.recyclerview.multiView;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps item classes to their MultiItemView, and each MultiItemView to its view type (the order of
 * registration). An item of a class that was not registered, nor a subclass of one, gets -1.
 */
public class TypePool {
    private final Map<Class<?>, MultiItemView> classMap2itemView = new LinkedHashMap<>();
    final Map<MultiItemView, Integer> itemViewMap2itemViewType = new LinkedHashMap<>();

    public void register(Class<?> clazz, MultiItemView itemView) {
        classMap2itemView.put(clazz, itemView);
        // A MultiItemView registered for several classes keeps a single type. Example: registering
        // A with v1, B with v2, then C with v1 gives v1 type 0 and v2 type 1.
        if (!itemViewMap2itemViewType.containsKey(itemView)) {
            itemViewMap2itemViewType.put(itemView, itemViewMap2itemViewType.size());
        }
    }

    public int getItemViewType(Object item, int position) {
        MultiItemView itemView = item == null ? null : classMap2itemView.get(item.getClass());
        if (itemView == null && item != null) {
            // If the exact class is not registered, the first registered class the item is an
            // instance of wins, in registration order.
            for (Map.Entry<Class<?>, MultiItemView> entry : classMap2itemView.entrySet()) {
                if (entry.getKey().isInstance(item)) {
                    itemView = entry.getValue();
                    break;
                }
            }
        }
        Integer type = itemView == null ? null : itemViewMap2itemViewType.get(itemView);
        return type == null ? -1 : type;
    }

    public MultiItemView getMultiItemView(int viewType) {
        // A linear search over the registered views; an unknown type gives null.
        for (Map.Entry<MultiItemView, Integer> entry : itemViewMap2itemViewType.entrySet()) {
            if (entry.getValue() == viewType) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void setMaxRecycledViews(ViewGroup parent, int viewType) {
        MultiItemView itemView = getMultiItemView(viewType);
        // Nothing changes unless the parent is a RecyclerView and the type is known.
        if (itemView != null && parent instanceof RecyclerView) {
            ((RecyclerView) parent).getRecycledViewPool().setMaxRecycledViews(viewType, itemView.getMaxRecycledViews());
        }
    }
}
