/*
 * Fluent builder that collects a context, permission names and a callback, then hands them to
 * PermissionActivity.request.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;

import com.wellevia.accountsdk.callback.PermissionCallback;
import com.wellevia.accountsdk.widget.PermissionActivity;

public class PermissonUtil {

    private Context context;
    private String permissions[];
    private PermissionCallback callback;

    public PermissonUtil(Context context) {
        this.context = context;
    }

    /**
     * Each with call starts a new builder, so no state is shared between requests.
     */
    public static PermissonUtil with(Context context) {
        return new PermissonUtil(context);
    }

    public PermissonUtil permisson(String permissions[]) {
        this.permissions = permissions;
        return this;
    }

    public PermissonUtil callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * With null or empty permissions nothing is requested and the callback is never called.
     */
    public void request() {
        if (permissions != null && permissions.length > 0) {
            PermissionActivity.request(context, permissions, callback);
        }
    }
}
