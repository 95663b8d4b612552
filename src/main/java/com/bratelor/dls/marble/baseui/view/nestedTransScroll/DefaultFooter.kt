/*
 * Footer that inflates a layout holding a TextView and, as the drag stage changes, swaps its text
 * and icon between a pull-up prompt and a release prompt. getView must run first, since the stage
 * callbacks do nothing while textView is still null.
 */
package com.bratelor.dls.marble.baseui.view.nestedTransScroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.R

class DefaultFooter : Footer {
    private var textView: TextView? = null
    override fun getView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_translation_webview_joiner, viewGroup, false)
        textView = view.findViewById(R.id.tv_text)
        return view
    }

    override fun onDrag() {}
    override fun onPreDrag() {
        if (textView != null) {
            textView!!.text = ResUtils.getString(R.string.loadMore_pullUp_continueRead)
            val drawableTop = ResUtils.getDrawable(R.drawable.icon_loadmore_continueread_down)
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size, and the icon goes in the right-hand slot of the four positions.
            drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
            textView!!.setCompoundDrawables(null, null, drawableTop, null)
        }
    }

    override fun onReleaseToLoad() {
        if (textView != null) {
            textView!!.text = ResUtils.getString(R.string.loadMore_release_continueRead)
            val drawableTop = ResUtils.getDrawable(R.drawable.icon_loadmore_continueread_up)
            drawableTop.setBounds(0, 0, drawableTop.minimumWidth, drawableTop.minimumHeight)
            textView!!.setCompoundDrawables(null, null, drawableTop, null)
        }
    }

    override fun onReleased() {
        if (textView != null) {
        }
    }
}
