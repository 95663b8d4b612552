// Stand-in for the Weibo SDK 4.x AuthInfo: the app's key, redirect url and scope.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String mAppKey;

    /**
     * Only the app key is kept; context, redirectUrl and scope are dropped here, unlike the SDK's
     * AuthInfo, which keeps them for its getters.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
