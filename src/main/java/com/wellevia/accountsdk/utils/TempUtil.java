/*
 * Process-wide store for the SDK listener, the account Activity and the SDK config, shared by
 * whoever sets and reads them. Each getter returns null until its setter has run. A later set
 * replaces the earlier value for every reader.
 */
package com.wellevia.accountsdk.utils;

import android.app.Activity;

import com.wellevia.accountsdk.AccountSDKConfig;
import com.wellevia.accountsdk.AccountSDKListener;

/**
 * 临时存储
 */
public class TempUtil {


    private AccountSDKListener accountSDKListener;
    private Activity accountActivity;
    private AccountSDKConfig accountSDKConfig;


    public static TempUtil getInstance() {
        return TempUtilInstance.instance;
    }

    private TempUtil() {
    }

    public AccountSDKListener getAccountSDKListener() {
        return accountSDKListener;
    }

    public void setAccountSDKListener(AccountSDKListener accountSDKListener) {
        this.accountSDKListener = accountSDKListener;
    }

    public Activity getAccountActivity() {
        return accountActivity;
    }

    public void setAccountActivity(Activity accountActivity) {
        this.accountActivity = accountActivity;
    }

    public AccountSDKConfig getAccountSDKConfig() {
        return accountSDKConfig;
    }

    public void setAccountSDKConfig(AccountSDKConfig accountSDKConfig) {
        this.accountSDKConfig = accountSDKConfig;
    }

    /**
     * The holder class creates the single instance lazily and thread-safely when getInstance first
     * runs.
     */
    private static class TempUtilInstance {
        private static final TempUtil instance = new TempUtil();
    }
}
