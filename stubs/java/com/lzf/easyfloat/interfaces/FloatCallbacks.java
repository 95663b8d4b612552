// Stand-in for EasyFloat 1.x's FloatCallbacks: callbacks of a float, set through its Builder.
package com.lzf.easyfloat.interfaces;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class FloatCallbacks {
    public static class Builder {
        private Function3<? super Boolean, ? super String, ? super View, Unit> mCreateResult;

        /** Called with whether the float was made, why not, and its view. */
        public void createResult(Function3<? super Boolean, ? super String, ? super View, Unit> action) {
            mCreateResult = action;
        }

        public void onCreateResult(boolean created, String msg, View view) {
            if (mCreateResult != null) mCreateResult.invoke(created, msg, view);
        }
    }
}
