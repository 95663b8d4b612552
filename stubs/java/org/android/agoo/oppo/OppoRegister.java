// Stand-in for Umeng's OPPO push channel: the channel's service is not on this machine, so registering logs that.
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    /**
     * Only logs here; appKey and appSecret are ignored, unlike Umeng's OPPO channel, which
     * registers with OPPO push using them.
     */
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO push channel not present, " + context.getPackageName() + " uses Umeng's own channel");
    }
}
