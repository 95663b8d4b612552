// Stand-in for the Weibo SDK 4.x WbShareHandler: no Weibo app is reached; a share is checked and its outcome comes
// back to the activity's onActivityResult, as the SDK's result does, to be read with doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.lang.reflect.Method;

public class WbShareHandler {
    private static final String ACTION = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final String RESULT = "wb_share_result";
    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = WbSdk.getAuthInfo() != null && !TextUtils.isEmpty(WbSdk.getAuthInfo().getAppKey());
        return mRegistered;
    }

    /**
     * Unlike the SDK, which opens the Weibo app (or a web page when clientOnly is false), nothing
     * is sent here; the outcome is posted to the activity's onActivityResult with request code 0.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        boolean ok = mRegistered && (message.textObject != null || message.imageObject != null && message.imageObject.checkArgs())
                && (!clientOnly || WbSdk.isWbInstall(mActivity));
        Intent data = new Intent(ACTION).putExtra(RESULT, ok ? 0 : 2);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(mActivity, 0, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                Log.w("WbShareHandler", "share result not delivered", e);
            }
        });
    }

    /** 0: shared, 1: cancelled, else failed. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        int result = data == null ? 1 : data.getIntExtra(RESULT, 2);
        if (result == 0) callback.onWbShareSuccess();
        else if (result == 1) callback.onWbShareCancel();
        else callback.onWbShareFail();
    }
}
