/*
 * Draws a divider drawable between the rows of a vertical list. getItemOffsets reserves the
 * drawable's intrinsic height above every item except the one at adapter position 0. onDraw paints
 * the drawable into that space beneath each attached child.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: item间距
 */
public class RvItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public RvItemDecoration(Drawable mDivider) {
        this.mDivider = mDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Position 0 gets no gap, so the first row sits flush with the top.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            return;
        }
        outRect.top = mDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // The loop stops before the last attached child, so no divider is drawn below it. Each
        // divider spans the parent's padded width and starts at the child's bottom plus its bottom
        // margin.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
