/*
 * A click listener whose onClick does nothing, shared as one object.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View

internal object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) = Unit
}
