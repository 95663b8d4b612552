/*
 * Replaces NestedScrollView's top and bottom overscroll edge effects with effects from an
 * EdgeFactory by writing its private fields through reflection. setEdgeFactory asks the factory
 * once for each edge, with direction 1 for the top and 3 for the bottom.
 */
package com.bratelor.dls.marble.baseui.scrollRelated;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EdgeEffect;

import androidx.core.widget.NestedScrollView;

import java.lang.reflect.Field;

/**
 * NestedScrollView whose top and bottom edge effects come from an EdgeFactory. The factory is
 * asked with direction 1 for the top edge and 3 for the bottom edge.
 */
public class ChangeEdgeNestedScrollView extends NestedScrollView {

    public ChangeEdgeNestedScrollView(Context context) {
        super(context);
    }

    public ChangeEdgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeEdgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEdgeFactory(EdgeFactory edgeFactory) {
        setEdge("mEdgeGlowTop", edgeFactory.getEdgeEffect(getContext(), 1));
        setEdge("mEdgeGlowBottom", edgeFactory.getEdgeEffect(getContext(), 3));
    }

    private void setEdge(String name, EdgeEffect edgeEffect) {
        try {
            // The fields are looked up on NestedScrollView itself, not on this subclass, because
            // they are declared there.
            Field field = NestedScrollView.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, edgeEffect);
        } catch (ReflectiveOperationException e) {
            // If a field is missing, the error is logged and that edge keeps its current effect.
            e.printStackTrace();
        }
    }

    public interface EdgeFactory {
        EdgeEffect getEdgeEffect(Context context, int direction);
    }
}
