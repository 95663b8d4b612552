// Stand-in for the QQ SDK's Tencent: no QQ app is reached; a share is checked and answered through its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Tencent {
    private static final int REQUEST_QQ_SHARE = 10103;
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** req_type 1 shares a link (title and targetUrl needed), 5 a local image (imageLocalUrl). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type", 1);
        String image = params.getString("imageLocalUrl");
        boolean ok = activity != null && !TextUtils.isEmpty(mAppId) && (type == 5
                ? image != null && new File(image).isFile()
                : !TextUtils.isEmpty(params.getString("title")) && !TextUtils.isEmpty(params.getString("targetUrl")));
        if (!ok) {
            listener.onError(new UiError(-6, "share parameters incomplete", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("req_type", type));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }

    /** Answers a result that came back from QQ; false when the request was not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE) return false;
        if (resultCode == Activity.RESULT_OK) listener.onComplete(data);
        else listener.onCancel();
        return true;
    }
}
