/*
 * Adapter base with three identity mappings between RecyclerView's numbers and the adapter's own.
 * BaseAdapter's click handling passes getAdapterPosition through getPosition. getRealType and
 * getItemType translate in opposite directions, so an override of one needs a matching override of
 * the other.
 */
package com.bratelor.dls.marble.baseui.recyclerview.groupAdapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters here. Positions and view types are the adapter's own; the mappings are
 * where a subclass shown inside a group translates between its own and the group's numbers.
 */
public abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The adapter's own position for a position RecyclerView reports.
     */
    public int getPosition(int adapterPosition) {
        // By default RecyclerView's position is also the adapter's own position.
        return adapterPosition;
    }

    /**
     * The view type RecyclerView sees for one of this adapter's own types.
     */
    public int getRealType(int itemType) {
        return itemType;
    }

    /**
     * This adapter's own view type for a type RecyclerView reports.
     */
    public int getItemType(int realType) {
        return realType;
    }
}
