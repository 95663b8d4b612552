/*
 * Spaces the items of a horizontal or vertical linear list and can fill the gaps with a solid
 * color. The constructor converts every size from the given TypedValue unit to whole pixels once.
 * getItemOffsets reserves a leading margin for the first item, a gap before every other item and a
 * trailing margin after the last. onDrawOver paints a colored strip into each gap between attached
 * children, but only when the color is not transparent. The shorter constructors pass color 0,
 * which equals Color.TRANSPARENT, so they give spacing without drawing.
 */
package com.bratelor.dls.marble.baseui.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelor.dls.marble.basesdk.application.ApplicationManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SimpleLinearColorItemDecoration extends RecyclerView.ItemDecoration {
    protected Paint mPaint;
    protected int mOrientation;
    /**
     * Gap between neighbouring items in pixels, placed before each item except the first along the
     * scroll axis.
     */
    protected int mGapPixels;
    /**
     * The start and end margins inset the painted strip on the cross axis only and do not change
     * item offsets.
     */
    protected int mStartMarginPixels;
    protected int mEndMarginPixels;
    protected int mFirstItemMarginPixels;
    protected int mLastItemMarginPixels;
    protected int mGapColor;

    /**
     * Limits the orientation argument to the two LinearLayoutManager constants at compile time. At
     * runtime any value other than HORIZONTAL is treated as vertical.
     */
    @IntDef(value = {LinearLayoutManager.HORIZONTAL, LinearLayoutManager.VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationMode {
    }

    public SimpleLinearColorItemDecoration(@OrientationMode int orientation, int unit, float gapPixels, float startMarginPixels, float endMarginPixels) {
        this(orientation, unit, gapPixels, startMarginPixels, endMarginPixels, 0, 0, 0);
    }

    public SimpleLinearColorItemDecoration(@OrientationMode int orientation, int unit, float gapPixels, float startMarginPixels, float endMarginPixels, int color) {
        this(orientation, unit, gapPixels, startMarginPixels, endMarginPixels, 0, 0, color);
    }

    /**
     * Each dimension goes through TypedValue.applyDimension and is truncated to an int. For
     * example, 5 in dip units at a density of 2.75 gives 13.75, stored as 13 px.
     */
    public SimpleLinearColorItemDecoration(@OrientationMode int orientation, int unit, float gapPixels, float startMarginPixels, float endMarginPixels,
                                           float firstItemMarginPixels, float lastItemMarginPixels, @ColorInt int color) {
        final DisplayMetrics metrics = ApplicationManager.getContext().getResources().getDisplayMetrics();
        mGapPixels = (int) TypedValue.applyDimension(unit, gapPixels, metrics);
        mStartMarginPixels = (int) TypedValue.applyDimension(unit, startMarginPixels, metrics);
        mEndMarginPixels = (int) TypedValue.applyDimension(unit, endMarginPixels, metrics);
        mFirstItemMarginPixels = (int) TypedValue.applyDimension(unit, firstItemMarginPixels, metrics);
        mLastItemMarginPixels = (int) TypedValue.applyDimension(unit, lastItemMarginPixels, metrics);
        mGapColor = color;
        mPaint = new Paint();
        mPaint.setColor(mGapColor);
        mOrientation = orientation;
    }

    private boolean isFirst(View view, RecyclerView parent) {
        int pos = parent.getChildAdapterPosition(view);
        return pos == 0;
    }

    /**
     * Compares the view's adapter position with the adapter's last index; with no adapter
     * attached, no view counts as last.
     */
    private boolean isLast(View view, RecyclerView parent) {
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return false;
        }

        boolean isLast = false;
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            isLast = true;
        }

        return isLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first-item check runs before the last-item check, so in a one-item list the single
        // item gets only the first-item margin. Vertical example with gap 16, first 24 and last
        // 32: item 0 gets top 24, middle items get top 16, and the last item gets top 16 plus
        // bottom 32.
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            if (isFirst(view, parent)) {
                outRect.set(mFirstItemMarginPixels, 0, 0, 0);
            } else if (isLast(view, parent)) {
                outRect.set(mGapPixels, 0, mLastItemMarginPixels, 0);
            } else {
                outRect.set(mGapPixels, 0, 0, 0);
            }
        } else {
            // vertical
            if (isFirst(view, parent)) {
                outRect.set(0, mFirstItemMarginPixels, 0, 0);
            } else if (isLast(view, parent)) {
                outRect.set(0, mGapPixels, 0, mLastItemMarginPixels);
            } else {
                outRect.set(0, mGapPixels, 0, 0);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Drawing happens in onDrawOver, after the children, so a strip paints over any item
        // content that reaches into the gap.
        if (mGapColor != Color.TRANSPARENT) {
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                drawHorizontal(c, parent, state);
            } else {
                drawVertical(c, parent, state);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        // 同时处理第一个和最后一个，最后一个超出范围了不会绘制
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float left = child.getRight();
            float right = left + mGapPixels;

            c.drawRect(left, top + mStartMarginPixels, right, bottom - mEndMarginPixels, mPaint);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // 同时处理第一个和最后一个，最后一个超出范围了不会绘制
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + mGapPixels;

            c.drawRect(left + mStartMarginPixels, top, right - mEndMarginPixels, bottom, mPaint);

        }
    }
}
