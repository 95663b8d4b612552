package com.lordavik.global.app.module.support.utils

import android.view.View

/**
 * Implementers may supply empty and error views; both default to returning null.
 */
interface IErrorView {
    fun getDefaultEmptyView(): View? {
        return null
    }

    fun getDefaultErrorView(tips: String? = null): View? {
        return null
    }
}
