// Stand-in for the R of Umeng's Huawei push channel: its ids are the app's merged ones.
package org.android.agoo.huawei;

public final class R {
    public static final class id {
        public static final int divider = com.lordavik.global.app.R.id.divider;
    }
}
