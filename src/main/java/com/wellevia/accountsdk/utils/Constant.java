/*
 * Holds LOG_TAG, a single shared string constant.
 */
package com.wellevia.accountsdk.utils;

public class Constant {

    public static final String LOG_TAG = "accountsdk";
}
