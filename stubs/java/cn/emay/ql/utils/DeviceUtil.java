// Stand-in for the carrier one-tap login SDK (cn.emay.ql): screen sizes.
package cn.emay.ql.utils;

import android.content.Context;

public class DeviceUtil {
    public static int dipTopx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
