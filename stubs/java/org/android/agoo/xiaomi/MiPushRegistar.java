// Stand-in for Umeng's Xiaomi push channel: the channel's service is not on this machine, so registering logs that.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appKey, String appSecret) {
        // Ignores the key and secret and only logs; the real one registers with Xiaomi push.
        Log.i("MiPushRegistar", "Xiaomi push channel not present, " + context.getPackageName() + " uses Umeng's own channel");
    }
}
