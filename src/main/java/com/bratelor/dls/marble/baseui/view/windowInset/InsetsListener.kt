/*
 * Trims system window insets to the sides chosen by a bit mask before the view applies them
 * itself.
 */
package com.bratelor.dls.marble.baseui.view.windowInset

import android.view.View
import android.view.WindowInsets

class InsetsListener(val directions: Int): View.OnApplyWindowInsetsListener {
    companion object {
        const val left = 0b0001
        const val top = 0b0010
        const val right = 0b0100
        const val bottom = 0b1000
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // A side keeps its inset only when its bit is set; e.g. directions = top or bottom
        // (0b1010) keeps top and bottom and zeroes left and right.
        val splitInsets: WindowInsets = insets.replaceSystemWindowInsets(
            if (directions and left > 0) insets.systemWindowInsetLeft else 0,
            if (directions and top > 0) insets.systemWindowInsetTop else 0,
            if (directions and right > 0) insets.systemWindowInsetRight else 0,
            if (directions and bottom > 0) insets.systemWindowInsetBottom else 0
        )
        return v.onApplyWindowInsets(splitInsets)
    }

}
