package com.lordavik.global.app.module.support.utils

import android.view.View

/**
 * Implementors override onLazyClick, not onClick; null views are dropped.
 */
interface OnLazyClickListener :  View.OnClickListener {
    // Forwards the click only when clickEnable() lets it through
    override fun onClick(v: View?) {
        if (v != null && v.clickEnable()) {
            onLazyClick(v)
        }
    }

    /**
     * v is never null here.
     */
    fun onLazyClick(v: View)
}
