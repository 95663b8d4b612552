// Stand-in for SmartRefreshHorizontal (SmartRefreshLayout 1.x): the same container, pulled sideways.
package com.scwang.smartrefresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmartRefreshHorizontal extends SmartRefreshLayout {
    public SmartRefreshHorizontal(Context context) {
        this(context, null);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontal = true;
    }
}
