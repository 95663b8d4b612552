/*
 * Focuses a view and asks the input method to show the soft keyboard for it; a null view does
 * nothing.
 */
package com.bratelor.dls.marble.basesdk.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

    /**
     * 让 view 获得焦点并弹出软键盘
     */
    public static void requestInput(View view) {
        if (view == null) return;
        // Focus is requested first because the keyboard is shown for the focused view.
        // SHOW_IMPLICIT lets the system turn the request down.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
