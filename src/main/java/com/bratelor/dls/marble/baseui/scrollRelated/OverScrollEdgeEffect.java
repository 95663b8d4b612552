/*
 * Passes the platform edge glow's pull and release callbacks to one optional listener while the
 * glow keeps drawing as usual, so a scrolling container can move other views along with the
 * overscroll.
 */
package com.bratelor.dls.marble.baseui.scrollRelated;

import android.content.Context;
import android.widget.EdgeEffect;

/**
 * EdgeEffect that reports how far the edge is pulled, as a fraction of the view's size summed
 * over the pull, and 0 when it is let go.
 */
public class OverScrollEdgeEffect extends EdgeEffect {
    private OverScrollPositionListener listener;
    /**
     * Sum of every deltaDistance since the last release; two pulls of 0.1 and 0.05 report 0.15.
     */
    private float pulled;

    public OverScrollEdgeEffect(Context context) {
        super(context);
    }

    public void setListener(OverScrollPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPull(float deltaDistance, float displacement) {
        // The super call runs first so the glow itself still grows and fades.
        super.onPull(deltaDistance, displacement);
        pulled += deltaDistance;
        if (listener != null) {
            listener.onOverScroll(pulled);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        pulled = 0;
        if (listener != null) {
            listener.onOverScroll(0);
        }
    }

    public interface OverScrollPositionListener {
        void onOverScroll(float distance);
    }
}
