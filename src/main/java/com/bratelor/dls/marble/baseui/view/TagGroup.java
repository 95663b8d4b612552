/*
 * Turns a list of strings into clickable gray TextViews laid out by FlexboxLayout with wrapping
 * on, and forwards each tap to one optional listener.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

/**
 * Row of tag labels that wraps onto further lines; a tap reports the label's text.
 */
public class TagGroup extends FlexboxLayout {
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setTags(List<String> tags) {
        // Replaces any earlier tags, so each call shows exactly the given list; the list must not
        // be null or the loop throws.
        removeAllViews();
        // 4dp in pixels for the current density, used on the top, right and bottom only, so tags
        // sit flush left and are spaced by their right padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (final String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setTextColor(0xFF666666);
            tv.setPadding(0, pad, pad, pad);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set before or after
                    // setTags.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(tv);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
