// Stand-in for Umeng's vivo push channel: the channel's service is not on this machine, so registering logs that.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        // Only logs; the real VivoRegister registers the device with vivo push.
        Log.i("VivoRegister", "vivo push channel not present, " + context.getPackageName() + " uses Umeng's own channel");
    }
}
