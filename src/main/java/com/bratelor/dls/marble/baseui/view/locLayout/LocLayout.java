/*
 * Places adapter-supplied child views at absolute coordinates with exact sizes inside the padding.
 * setAdapter copies each item's position, size and key object into ItemInfo records, adds the
 * views and computes the content extent. Measuring and layout then find each child's record
 * through the adapter's isViewFromObject and size and place the child from it. The layout's own
 * size is the padded extent of all items.
 */
package com.bratelor.dls.marble.baseui.view.locLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LocLayout extends ViewGroup {

    /**
     * Holds one item's key, its offset within the padding and its exact size, copied once when the
     * adapter is set.
     */
    static class ItemInfo {
        Object object;
        int    x;
        int    y;
        int    width;
        int    height;

        ItemInfo() {}
    }

    private int              mTotalWidth;
    private int              mTotalHeight;
    private List<ItemInfo>   mItemInfos = new ArrayList<>();
    private LocAdapter       mAdapter;

    public LocLayout(Context context) {
        super(context);
    }

    public LocLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    public LocLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            ItemInfo ii = infoForChild(child);
            if (ii != null) {
                child.measure(
                    MeasureSpec.makeMeasureSpec(ii.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ii.height, MeasureSpec.EXACTLY)
                );
            }
        }
        // The parent's measure specs are not consulted; the size is whatever setAdapter last
        // computed.
        setMeasuredDimension(mTotalWidth, mTotalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            final ItemInfo ii = infoForChild(child);
            if (ii != null) {
                // Adapter coordinates are relative to the padded content area, so the padding
                // shifts every child by the same amount.
                int childLeft = getPaddingLeft() + ii.x;
                int childTop = getPaddingTop() + ii.y;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Returns the first record whose key the adapter matches, or null, in which case the child is
     * neither measured nor laid out.
     */
    private ItemInfo infoForChild(View child) {
        for (int i = 0; i < mItemInfos.size(); ++i) {
            ItemInfo ii = mItemInfos.get(i);
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }


    public void setAdapter(LocAdapter adapter) {
        // Old records, views and extent are cleared first, so a null adapter leaves an empty
        // layout sized only by its padding.
        mItemInfos.clear();
        removeAllViews();
        mTotalWidth = 0;
        mTotalHeight = 0;
        if (adapter != null) {
            mAdapter = adapter;
            for (int i = 0; i < adapter.getCount(); ++i) {
                ItemInfo ii = new ItemInfo();
                ii.x = adapter.getViewX(i);
                ii.y = adapter.getViewY(i);
                ii.width = adapter.getViewWidth(i);
                ii.height = adapter.getViewHeight(i);
                ii.object = adapter.getObject(i);
                mItemInfos.add(ii);

                addView(adapter.getView(i));
                // The extent is the farthest right and bottom edge; for example, items at x=10
                // width 50 and x=40 width 30 give max(60, 70) = 70.
                mTotalWidth = Math.max(mTotalWidth, ii.x + ii.width);
                mTotalHeight = Math.max(mTotalHeight, ii.y + ii.height);
            }
        }
        mTotalWidth += getPaddingLeft() + getPaddingRight();
        mTotalHeight += getPaddingTop() + getPaddingBottom();
        // Children and size changed outside a layout pass, so a new measure and a redraw are
        // requested.
        requestLayout();
        invalidate();
    }

    public LocAdapter getAdapter() {
        return mAdapter;
    }

}
