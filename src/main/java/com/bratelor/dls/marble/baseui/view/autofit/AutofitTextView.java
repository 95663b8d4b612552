/*
 * Keeps a single-line label inside its width: the largest wanted size is remembered, and whenever
 * the text, the width or the wanted size changes, refit steps down from it one pixel at a time.
 * The fitting flag tells sizes set by callers from the size refit applies.
 */
package com.bratelor.dls.marble.baseui.view.autofit;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text size, down to a third of the given size, until the text fits
 * the width on one line.
 */
public class AutofitTextView extends AppCompatTextView {
    private float maxTextSize;
    private boolean fitting;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only a size set outside refit becomes the new maximum; otherwise the fitted size would
        // turn into the ceiling and text could never grow back.
        if (!fitting) {
            maxTextSize = getTextSize();
            refit(getWidth());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    private void refit(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Returns before layout (width 0) and while the maximum is unset, so calls made during
        // construction change nothing.
        if (available <= 0 || maxTextSize <= 0 || fitting) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        String text = getText().toString();
        float size = maxTextSize;
        paint.setTextSize(size);
        // With a 30px maximum the loop stops at 10px at the least, even if the text is still too
        // wide; starting from the maximum each time lets shorter text grow back.
        while (size > maxTextSize / 3 && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        fitting = true;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        fitting = false;
    }
}
