/*
 * A Drawable that lays out its text with a new StaticLayout on every draw, wrapped to the bounds'
 * width and centered vertically. Each setter stores into the TextPaint or a field, then calls
 * invalidateSelf so the host redraws. The context is kept only to turn sp sizes into pixels.
 */
package com.bratelor.dls.marble.imageloader.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 在边界内居中绘制一段文字
 */
public class TextDrawable extends Drawable {
    private final Context context;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setText maps null to empty and draw skips empty text.
     */
    private CharSequence text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;

    public TextDrawable(Context context) {
        this.context = context;
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidateSelf();
    }

    /**
     * @param size 单位 sp
     */
    public void setTextSize(float size) {
        // Example: 14 sp with density 2 and font scale 1 becomes 28 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTextAlign(Layout.Alignment align) {
        this.align = align;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // A zero-width bound or empty text draws nothing, which also avoids building a layout with
        // no width.
        if (b.width() <= 0 || text.length() == 0) return;
        // Lines wrap at the bound width; spacing multiplier 1 and extra 0 keep the normal line
        // height, and includepad false leaves out the font padding.
        StaticLayout layout = new StaticLayout(text, paint, b.width(), align, 1f, 0f, false);
        canvas.save();
        // Example: bounds 100 px tall with a 40 px layout shift down by 30. Text 140 px tall gives
        // -20, so it overflows top and bottom equally.
        canvas.translate(b.left, b.top + (b.height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, since only glyphs are painted and the rest stays
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
