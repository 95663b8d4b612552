/*
 * Holds the settings for one link: a LinkHelper, an optional click listener, text before the
 * keyword and a link color that defaults to a fixed value parsed once in the companion.
 */
package com.bratelor.dls.marble.baseui.textRelated.linktextview.bean

import android.graphics.Color

import com.bratelor.dls.marble.baseui.textRelated.linktextview.LinkTextView

class LinkStringInfo @JvmOverloads constructor(
    var linkHelper: LinkHelper,
    var lickClickListener: LinkTextView.OnLinkClickListener? = null,
    /**
     * 关键字前的文本
     */
    var preText: CharSequence? = null,

    /**
     * 链接文本颜色
     */
    var linkTextColor: Int = defaultLinkTextColor
) {
    companion object {
        @JvmStatic
        val defaultLinkTextColor = Color.parseColor("#FF377DDE")
    }
}
