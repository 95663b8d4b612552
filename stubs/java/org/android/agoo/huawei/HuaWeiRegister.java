// Stand-in for Umeng's Huawei push channel: the channel's service is not on this machine, so registering logs that.
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    /**
     * Only logs here, unlike Umeng's Huawei channel, which registers the device for Huawei push.
     */
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "Huawei push channel not present, " + context.getPackageName() + " uses Umeng's own channel");
    }
}
