// Stand-in for China Mobile's SSO SDK (AuthnHelper): holds the open one-tap login page, which quitAuthActivity closes.
package com.cmic.sso.sdk.auth;

import android.app.Dialog;
import android.content.Context;

public class AuthnHelper {
    private static AuthnHelper sInstance;
    private Dialog mAuthPage;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new AuthnHelper();
        return sInstance;
    }

    /** Set by the one-tap login stand-in while its page is open. */
    public void setAuthPage(Dialog authPage) {
        mAuthPage = authPage;
    }

    /** Closes the page as the user's cancel: the login then fails with "用户取消登录". */
    public void quitAuthActivity() {
        if (mAuthPage != null) mAuthPage.cancel();
        mAuthPage = null;
    }
}
