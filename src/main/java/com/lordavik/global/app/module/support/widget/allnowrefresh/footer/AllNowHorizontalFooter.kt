/*
 * Same spinner-then-text footer as the plain one, but laid out vertically to fit the right end of
 * a sideways list.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh.footer

import android.content.Context
import com.lordavik.global.app.R

/**
 * Footer at the right end of a horizontal list, its parts stacked.
 */
class AllNowHorizontalFooter(context: Context) : FooterExpand(context, true) {
    init {
        text.setText(R.string.loading_finish)
        // The text is one em wide, so it wraps to about one character per line and reads from top
        // to bottom.
        text.setEms(1)
    }
}
