/*
 * Hides the given image view on any click through visibleOrGone(false), whichever view was
 * clicked.
 */
package com.lordavik.global.app

import android.view.View
import android.widget.ImageView
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone

class HideOnClickListener(private val imageView: ImageView): View.OnClickListener {
    override fun onClick(view: View?) {
        imageView.visibleOrGone(false)
    }

}
