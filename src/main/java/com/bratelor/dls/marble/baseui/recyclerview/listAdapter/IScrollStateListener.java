/*
 * Declares two parameterless void callbacks, onImmutable and reclaim.
 */
package com.bratelor.dls.marble.baseui.recyclerview.listAdapter;

public interface IScrollStateListener {
    void onImmutable();

    void reclaim();
}
