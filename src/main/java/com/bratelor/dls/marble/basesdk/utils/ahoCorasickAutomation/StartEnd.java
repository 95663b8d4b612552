/*
 * Half-open range [start, end) with the overlap tests and union used to merge highlight ranges.
 */
package com.bratelor.dls.marble.basesdk.utils.ahoCorasickAutomation;

public class StartEnd {
    public int start;
    public int end;

    /**
     * True when the ranges overlap or touch, e.g. [0,3) and [3,5).
     */
    public final boolean isCrossOrAdjacent(StartEnd that) {
        return this.end >= that.start && this.start <= that.end;
    }

    public final void eat(StartEnd that) {
        this.start = Math.min(this.start, that.start);
        this.end = Math.max(this.end, that.end);
    }

    public final boolean afterAndNotAdjacent(StartEnd that) {
        return that.end < this.start;
    }
}
