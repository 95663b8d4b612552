/*
 * Draws items as centered text rows and scrolls them by a single pixel offset. Touches move the
 * offset directly, release starts an OverScroller animation toward the nearest row, and
 * computeScroll applies each animation step. When an animation started by a touch ends,
 * computeScroll turns the offset into the selected index.
 */
package com.bratelor.dls.marble.baseui.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Vertical wheel of items: drag or fling it, and it settles on the item nearest the middle line.
 * Only a settle after a touch reports the item to the listener.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private VelocityTracker tracker;
    private float lastY;
    /** Scroll offset in pixels; item i is in the middle at offset i * itemHeight. */
    private int offset;
    private int selected;
    private boolean touched;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    private int itemHeight() {
        // A fifth of the view; before layout it falls back to twice the text size, the row height
        // onMeasure asks for, and never drops below 1 so the divisions elsewhere cannot hit zero.
        return Math.max(1, getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : (int) (paint.getTextSize() * 2));
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        // Keeps the current index if it still exists in the new list, else moves to the last item,
        // jumping without animation.
        setSelectedItemPosition(Math.min(selected, Math.max(0, this.data.size() - 1)), false);
        requestLayout();
    }

    public void setData(String text) {
        setData(Collections.singletonList(text));
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    public void setSelectedItemPosition(int position, boolean animated) {
        // For an empty list size - 1 is -1, so the clamp still ends at 0.
        selected = Math.max(0, Math.min(position, data.size() - 1));
        touched = false;
        scroller.forceFinished(true);
        if (animated) {
            scroller.startScroll(0, offset, 0, selected * itemHeight() - offset);
        } else {
            offset = selected * itemHeight();
        }
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows of twice the text size, e.g. 54px text gives 108px rows and a 540px height.
        int h = (int) (paint.getTextSize() * 2) * VISIBLE_ITEMS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.forceFinished(true);
        // Row height follows the view height, so the offset is rebuilt from the selected index
        // rather than kept in pixels.
        offset = selected * itemHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int ih = itemHeight();
        float center = getHeight() / 2f;
        // Only rows within the visible half plus one on each side are drawn; with no data last is
        // -1 and nothing is drawn.
        int first = Math.max(0, offset / ih - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(data.size() - 1, offset / ih + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            // Row i sits i rows below the middle, moved up by the offset: height 500, rows of 100
            // and offset 200 put item 2 on the middle line at 250 and item 1 at 150.
            float y = center + i * ih - offset;
            paint.setColor(i == Math.round((float) offset / ih) ? 0xFF333333 : 0xFFAAAAAA);
            // Shifting the baseline by half of descent plus ascent centers the glyphs on y.
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes the finger's y smaller, raising the offset and bringing later
                // items to the middle.
                offset = clamp(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                int ih = itemHeight();
                // The fling runs only to learn where it would stop; that end is rounded to a row,
                // e.g. rows of 100 and an end of 340 give 300, and a plain scroll to that row
                // replaces it.
                scroller.fling(0, offset, 0, (int) -tracker.getYVelocity(), 0, 0, 0, Math.max(0, (data.size() - 1) * ih));
                int target = clamp(Math.round((float) scroller.getFinalY() / ih) * ih);
                scroller.forceFinished(true);
                scroller.startScroll(0, offset, 0, target - offset);
                touched = true;
                // The tracker is released after every gesture and obtained again on the next
                // event.
                tracker.recycle();
                tracker = null;
                invalidate();
                break;
        }
        return true;
    }

    private int clamp(int y) {
        return Math.max(0, Math.min(y, Math.max(0, (data.size() - 1) * itemHeight())));
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        } else if (touched) {
            touched = false;
            int position = Math.max(0, Math.min(Math.round((float) offset / itemHeight()), data.size() - 1));
            selected = position;
            // The size check covers an empty list, where position is 0 but there is no item.
            if (listener != null && position < data.size()) {
                listener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
