/*
 * A clickable span that paints its characters in one fixed color, with an optional underline, and
 * passes taps on to a View.OnClickListener. The color and underline flag come only from the
 * constructors. The listener can be replaced later, and a null listener makes taps do nothing.
 */
package com.bratelor.dls.marble.baseui.viewgroup.spanBehindTextView;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 该类用来监听点击spannableString中的文本，可以有不同的样式,例如 颜色
 */

public class ButtonSpan extends ClickableSpan {

    View.OnClickListener onClickListener;
    private int color;
    /**
     * Stays false with the two-argument constructor, so those spans are drawn without an
     * underline.
     */
    private boolean hasUnderLine = false;

    public ButtonSpan(int color, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.color = color;
    }

    public ButtonSpan(int color, boolean hasUnderLine, View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        this.color = color;
        this.hasUnderLine = hasUnderLine;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Replaces ClickableSpan's default drawing, so the span color and the underline flag set
        // here decide how the span looks.
        textPaint.setColor(color);
        textPaint.setUnderlineText(hasUnderLine);
    }

    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

}
