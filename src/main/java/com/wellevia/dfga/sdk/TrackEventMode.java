/*
 * Declares a single tracking mode constant, None, and nothing else.
 */
package com.wellevia.dfga.sdk;

public enum TrackEventMode {
    None
}
