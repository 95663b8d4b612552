/*
 * Declares a single distribution type, MAIN_LAND, and nothing else.
 */
package com.wellevia.dfga.sdk;

/**
 * 分发类型
 */
public enum AccessType {
    MAIN_LAND
}
