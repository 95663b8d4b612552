/*
 * Draws a row of circular avatars whose diameter is the view height, while the width grows with
 * the count. Callers append drawables and then call notifyDataChanged so the view remeasures and
 * redraws. Each later drawable is painted over the one before.
 */
package com.bratelor.dls.marble.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Round avatars in a row, each overlapping the one before by a third of its size. The added
 * drawables show after notifyDataChanged.
 */
public class CompositionAvatarView extends View {
    private final List<Drawable> drawables = new ArrayList<>();
    private final Path clip = new Path();

    public CompositionAvatarView(Context context) {
        super(context);
    }

    public CompositionAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends to the existing list; nothing here removes or clears drawables, so repeated calls
     * keep adding.
     */
    public void addDrawables(List<? extends Drawable> list) {
        drawables.addAll(list);
    }

    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int n = drawables.size();
        // One full circle plus two-thirds of a circle per extra one, e.g. 3 avatars at size 90
        // give 90 + 2 * 60 = 210; multiplying before dividing leaves the integer truncation to the
        // end.
        int w = n == 0 ? 0 : size + (n - 1) * size * 2 / 3;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getHeight();
        for (int i = 0; i < drawables.size(); i++) {
            // Steps of two-thirds of the height, e.g. 0, 60, 120 for height 90; save and restore
            // keep each circle clip from narrowing the next one.
            int left = i * size * 2 / 3;
            canvas.save();
            clip.reset();
            clip.addCircle(left + size / 2f, size / 2f, size / 2f, Path.Direction.CW);
            canvas.clipPath(clip);
            Drawable d = drawables.get(i);
            d.setBounds(left, 0, left + size, size);
            d.draw(canvas);
            canvas.restore();
        }
    }
}
