/*
 * Load-more footer whose end-of-list text asks the user to subscribe to more, in its own text
 * color rather than the footer default.
 */
package com.lordavik.global.app.module.support.widget.allnowrefresh.footer

import android.content.Context
import android.graphics.Color
import com.lordavik.global.app.R

/**
 * Footer of the subscription feed: at the end it invites the user to subscribe to more.
 */
class SubscribeMoreFooter(context: Context) : FooterExpand(context) {
    init {
        text.setText(R.string.support_subscribe_more)
        text.setTextColor(Color.parseColor("#222222"))
    }
}
