/*
 * Builds one equal-weight TextView per pager page inside a horizontal strip and links the two both
 * ways. A tap calls setCurrentItem, and the pager's page-selected callback runs select, which
 * recolors the tabs, tells listeners, scrolls the tab toward the middle and redraws the underline.
 * selected is the index shared by the click handlers, select and dispatchDraw, with -1 meaning
 * none.
 */
package com.bratelor.dls.marble.baseui.view.xTabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable row of text tabs kept in step with a ViewPager: a tap turns the page, a page change
 * selects the tab, and the selected tab is underlined.
 */
public class XTabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private int selected = -1;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFF333333);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // A listener is stored once, so it is not called twice per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        strip.removeAllViews();
        tabs.clear();
        // Resetting to -1 lets the closing select call run even when the pager is on the index
        // that was selected before.
        selected = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(adapter.getPageTitle(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, 0, pad, 0);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reselect is reported before the pager is asked to move, and only when the
                    // tapped tab is already selected.
                    if (position == selected) {
                        // Iterating a copy lets a listener add or remove listeners during its
                        // callback without breaking the loop.
                        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                            l.onTabReselected(tabs.get(position));
                        }
                    }
                    viewPager.setCurrentItem(position);
                }
            });
            strip.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(new Tab(tv));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Repeats of the current tab and out-of-range indexes, including any call before tabs
        // exist, change nothing.
        if (position == selected || position < 0 || position >= tabs.size()) {
            return;
        }
        Tab old = selected >= 0 && selected < tabs.size() ? tabs.get(selected) : null;
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).textView.setTextColor(i == position ? 0xFF333333 : 0xFF999999);
        }
        // For each listener the old tab's unselect comes before the new tab's select.
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old != null) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(tabs.get(position));
        }
        View tab = strip.getChildAt(position);
        // Centers the tab: left 600, width 200 and a view width of 400 give 500; the result is
        // kept at 0 or more.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected >= 0 && selected < strip.getChildCount()) {
            View tab = strip.getChildAt(selected);
            float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            // Spans the middle half of the tab over the bottom 2dp, e.g. a tab from 100 to 300
            // gets a line from 150 to 250; it is drawn after the children so it sits on top.
            canvas.drawRect(tab.getLeft() + tab.getWidth() / 4f, getHeight() - h, tab.getRight() - tab.getWidth() / 4f, getHeight(), indicatorPaint);
        }
    }

    public static class Tab {
        private final TextView textView;

        Tab(TextView textView) {
            this.textView = textView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
