package com.lordavik.global.app.module.article.detail.ui

import android.view.View
import androidx.lifecycle.Observer
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.ScrollViewFocusX
import com.google.android.material.appbar.AppBarLayout

internal class ScrollToTopObserver(private val rootView: View): Observer<Int> {
    /**
     * p is the target y in pixels; the app bar is collapsed before the animated scroll, and for 0,
     * the top of the page, it is expanded.
     */
    override fun onChanged(p: Int) {
        rootView.findViewById<AppBarLayout>(R.id.appbar).setExpanded(p <= 0)
        val v = rootView.findViewById<ScrollViewFocusX>(R.id.scrollView)
        v.smoothScrollTo(0, p)
    }
}
