/*
 * Keeps at most one LoadingDialog on screen through a lazily created holder-class singleton.
 * showLoading dismisses any existing dialog before creating one for the given context. hideLoading
 * dismisses the dialog and drops the reference, so repeated calls do nothing.
 */
package com.wellevia.accountsdk.utils;

import android.content.Context;

import com.wellevia.accountsdk.widget.LoadingDialog;

/**
 * 全局唯一的loading框
 */
public class LoadingUtil {

    private LoadingDialog loadingDialog;

    public static LoadingUtil getInstance() {
        return LoadingUtilInstance.instance;
    }

    public void showLoading(Context context) {
        hideLoading();
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private static class LoadingUtilInstance {
        private static final LoadingUtil instance = new LoadingUtil();
    }
}
