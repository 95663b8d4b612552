/*
 * Draws an ImageSpan's drawable centred on the text line's vertical midpoint instead of sitting on
 * the baseline, with optional horizontal padding. getSize widens the reserved width by both
 * paddings, and draw shifts the image right by the left padding, so the right padding stays as
 * empty space after the image.
 */
package com.bratelor.dls.marble.baseui.textRelated.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 用于图片和文字混排时图片垂直居中
 */
public class CenterAlignImageSpan extends ImageSpan {

    private int paddingLeft;

    private int paddingRight;

    public CenterAlignImageSpan(final Drawable d) {
        super(d);
    }

    public CenterAlignImageSpan(final Context context, final int resourceId) {
        super(context, resourceId);
    }

    public CenterAlignImageSpan(final Context context, final Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text,
                     final int start, final int end,
                     final float x, final int top, final int ignoredY, final int bottom,
                     final Paint paint) {
        final Drawable drawable = getDrawable();
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // ignoredY is the baseline, and adding ascent and descent to it twice gives twice the
        // text's midpoint. Baseline 50, ascent -20 and descent 6 give a midpoint of 43, and a
        // drawable 30 high with bounds top 0 then gets y = 28.
        final int y = (fm.descent + ignoredY + ignoredY + fm.ascent) / 2
                - drawable.getBounds().bottom / 2;
        // Saving and restoring the canvas keeps the translation from affecting later drawing.
        canvas.save();
        canvas.translate(x + paddingLeft, y);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text,
                       final int start, final int end,
                       final Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + paddingLeft + paddingRight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }
}
