// Stand-in for SmartRefreshLayout 1.x: how a header or footer moves (Scale moves like Translate here).
package com.scwang.smartrefresh.layout.constant;

/**
 * Lacks the library's FixedFront and MatchLayout styles.
 */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
