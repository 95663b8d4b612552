// Stand-in for the Weibo SDK 4.x WbSdk: remembers the app's AuthInfo; the Weibo app is looked up, not reached.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
