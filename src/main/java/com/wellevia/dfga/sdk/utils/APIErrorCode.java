/*
 * Return codes for event calls: 0 means accepted, -1 means an internal failure, and positive
 * values mean a key or value failed validation.
 */
package com.wellevia.dfga.sdk.utils;

/**
 * 接口调用返回码
 */
public class APIErrorCode {
    public static final int API_OK = 0;
    public static final int INTERNAL_ERROR = -1;
    public static final int INVALID_KEY_PREFIX = 1;
    public static final int INVALID_VALUE_PREFIX = 2;
    public static final int KEY_IS_TOO_LONG = 3;
}
