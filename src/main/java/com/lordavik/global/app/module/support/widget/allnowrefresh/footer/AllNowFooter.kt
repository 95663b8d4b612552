/*
 * Footer that shows the load-more spinner and, once the list has no more data, the shared
 * loading-finished text.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh.footer

import android.content.Context
import com.lordavik.global.app.R

/**
 * Plain list footer: "no more" at the end of the list.
 */
class AllNowFooter(context: Context) : FooterExpand(context) {
    init {
        text.setText(R.string.loading_finish)
    }
}
