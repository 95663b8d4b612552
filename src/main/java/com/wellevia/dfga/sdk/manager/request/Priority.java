package com.wellevia.dfga.sdk.manager.request;

/**
 * Declared from lowest to highest, so ordinal() rises with priority.
 */
public enum Priority {
    /** lowest priority */
    LOW,

    /** normal priority */
    NORMAL,

    /** high priority */
    HIGH,

    /** highest priority */
    IMMEDIATE
}
