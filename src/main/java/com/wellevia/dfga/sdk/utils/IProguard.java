package com.wellevia.dfga.sdk.utils;

/**
 * 标记接口：实现类不做混淆
 */
public interface IProguard {
}
