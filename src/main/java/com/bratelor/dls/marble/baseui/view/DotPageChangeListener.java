/*
 * Draws a row of page-indicator dots in a LinearLayout and keeps it in step with a ViewPager. The
 * constructor builds one gray dot per page and blackens the start page, and each page selection
 * repaints them so only the selected dot is black.
 */
package com.bratelor.dls.marble.baseui.view;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bratelor.dls.marble.basesdk.utils.DrawUtils;
import com.bratelor.dls.marble.baseui.R;

import java.util.ArrayList;

public class DotPageChangeListener implements ViewPager.OnPageChangeListener {
    private LinearLayout dotLinearLayout;
    private ArrayList<ImageView> mDots;
    private int pageCount;
    private int startPosition;

    public DotPageChangeListener(LinearLayout dotLinearLayout, int pageCount, int startPosition) {
        // With pageCount of 0 or 1 no fields are set and mDots stays null, which onPageSelected
        // checks.
        if (pageCount <= 1) {
            return;
        }
        this.dotLinearLayout = dotLinearLayout;
        this.pageCount = pageCount;
        this.startPosition = startPosition;
        // Clearing first stops dots from any earlier listener piling up in the same layout.
        dotLinearLayout.removeAllViews();
        dotLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLinearLayout.setGravity(Gravity.CENTER);

        mDots = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            ImageView dot = new ImageView(dotLinearLayout.getContext());
            // Each dot is 5dp square with 5dp margins, so neighbours sit 10dp apart.
            int dip5 = DrawUtils.dip2px(5.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip5, dip5);
            params.setMargins(dip5, dip5, dip5, dip5);
            dot.setLayoutParams(params);
            dot.setImageResource(R.drawable.dot_gray);
            dotLinearLayout.addView(dot);
            mDots.add(dot);
        }

        // startPosition must lie in 0..pageCount-1, or get throws.
        mDots.get(startPosition).setImageResource(R.drawable.dot_black);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // No dots are created for a single page
        if (mDots == null) {
            return;
        }
        // Resetting every dot avoids tracking the previously selected one.
        for (ImageView dot : mDots) {
            dot.setImageResource(R.drawable.dot_gray);
        }

        mDots.get(position).setImageResource(R.drawable.dot_black);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
