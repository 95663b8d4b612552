/*
 * Scroll view that supplies its own edge effects. It registers itself as the edge factory of its
 * base class, returns an OverScrollEdgeEffect for direction 1 and a plain EdgeEffect for any other
 * direction, and hands an over-scroll position listener to the most recent such effect.
 */
package com.bratelor.dls.marble.baseui.scrollRelated;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

public class OverScrollNestedScrollView extends ChangeEdgeNestedScrollView implements ChangeEdgeNestedScrollView.EdgeFactory {

    private OverScrollEdgeEffect latestOverScrollEdgeEffect;
    private OverScrollEdgeEffect.OverScrollPositionListener listener;

    public OverScrollNestedScrollView(Context context) {
        super(context);
        init(context);
    }

    public OverScrollNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverScrollNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setEdgeFactory(this);
    }

    @Override
    public EdgeEffect getEdgeEffect(Context context, int direction) {
        // Each call for direction 1 creates a new effect, attaches the listener set so far and
        // remembers the effect, so a later setOnOverScrollEdge call can reach it.
        if (direction == 1) {
            OverScrollEdgeEffect overScrollEdgeEffect = new OverScrollEdgeEffect(context);
            if (listener != null) {
                overScrollEdgeEffect.setListener(listener);
            }
            latestOverScrollEdgeEffect = overScrollEdgeEffect;
            return overScrollEdgeEffect;
        } else {
            return new EdgeEffect(context);
        }
    }

    public void setOnOverScrollEdge(OverScrollEdgeEffect.OverScrollPositionListener listener){
        this.listener = listener;
        // Only the most recently created effect is updated; effects made earlier keep whatever
        // listener they already had.
        if (latestOverScrollEdgeEffect != null){
            latestOverScrollEdgeEffect.setListener(listener);
        }

    }
}
