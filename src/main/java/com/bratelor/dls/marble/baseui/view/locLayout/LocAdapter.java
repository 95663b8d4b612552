/*
 * Supplies, for each position, a view, a key object, and the fixed position and size at which that
 * view is placed; isViewFromObject links a placed view back to its key.
 */
package com.bratelor.dls.marble.baseui.view.locLayout;

import android.view.View;

public abstract class LocAdapter {
    public abstract int            getCount();

    public abstract View           getView(int position);

    public abstract Object         getObject(int position);

    public abstract int            getViewWidth(int position);

    public abstract int            getViewHeight(int position);

    public abstract int            getViewX(int position);

    public abstract int            getViewY(int position);

    public abstract boolean        isViewFromObject(View view, Object object);
}
