/*
 * Reports a permission request outcome: granted, or rejected with the denied permission.
 */
package com.wellevia.accountsdk.callback;

public interface PermissionCallback {
    /**
     * 权限回调
     */
    void onPermissionGranted();

    /**
     * SDK若申请权限被拒则调用此方法
     */
    void onPermissionReject(String permission);
}
