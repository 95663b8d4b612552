/*
 * Same placeholder as EmptyView, but the starting tip is the network error text; setErrorTip only
 * forwards to setEmptyTip.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.util.AttributeSet
import com.lordavik.global.app.R

/**
 * EmptyView for a failed load; the tip defaults to the network error text.
 */
class ErrorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EmptyView(context, attrs) {
    override fun defaultTip() = R.string.now_err_oops_network

    fun setErrorTip(text: String?) = setEmptyTip(text)
}
