/*
 * Declares one callback, reclaimView, that receives an Android View.
 */
package com.bratelor.dls.marble.baseui.recyclerview.listAdapter;

import android.view.View;

public interface IViewReclaimer {
    void reclaimView(View view);
}
