/*
 * Hides the soft keyboard of whatever activity MyActivityManager reports as current; with no such
 * activity, nothing happens.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.bratelor.dls.marble.basemanager.MyActivityManager

object KeyBoardUtils {
    /**
     * Closes the soft keyboard of the current activity, if any.
     */
    fun hideKeyBoard() {
        val activity = MyActivityManager.getInstance().currentActivity ?: return
        // The decor view stands in when nothing has focus, so there is still a window token to
        // pass.
        val view = activity.currentFocus ?: activity.window.decorView
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
