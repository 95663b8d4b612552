/*
 * Runs a runtime permission request through a short-lived activity. request stores the callback in
 * a static field and starts this activity with the permission array as an extra. onCreate asks the
 * system for the permissions, and onRequestPermissionsResult reports each result to that callback,
 * clears it and finishes. Because the callback is static, only one request can be pending at a
 * time; calling request again before the first completes replaces the earlier callback.
 */
package com.wellevia.accountsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;

import com.wellevia.accountsdk.callback.PermissionCallback;

public class PermissionActivity extends Activity {

    private static final int RC_REQUEST_PERMISSION = 100;

    public static final String KEY_PERMISSIONS = "permissions";

    /**
     * Shared between the static request method and the activity instance it starts, since an
     * Intent cannot carry the callback object.
     */
    private static PermissionCallback CALLBACK;

    public static void request(Context context, String[] permissions, PermissionCallback callback) {
        CALLBACK = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // NEW_TASK lets request be called with a non-activity Context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().hasExtra(KEY_PERMISSIONS)) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        // Below API 23 permissions are granted at install time, so the callback hears success at
        // once and no prompt is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            requestPermissions(permissions, RC_REQUEST_PERMISSION);
        } else {
            if (CALLBACK == null) return;
            CALLBACK.onPermissionGranted();
            CALLBACK = null;
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_REQUEST_PERMISSION) return;
        int length = permissions.length;
        int granted = 0;
        // An interrupted request delivers empty arrays; each requested permission is then reported
        // as denied.
        if (length == 0) {
            permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            length = permissions.length;
            grantResults = new int[length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
        }
        // onPermissionReject fires once for each denied permission. onPermissionGranted fires only
        // if none were denied. An empty request counts as all granted.
        for (int i = 0; i < length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted++;
            } else {
                if (CALLBACK == null) return;
                CALLBACK.onPermissionReject(permissions[i]);
            }
        }
        if (granted == length) {
            if (CALLBACK == null) return;
            CALLBACK.onPermissionGranted();
        }
        // Clearing the static reference keeps a finished request from holding on to its callback
        // and whatever that callback captures.
        CALLBACK = null;
        finish();
    }
}
