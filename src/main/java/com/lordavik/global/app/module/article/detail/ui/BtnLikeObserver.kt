/*
 * Mirrors a Boolean LiveData onto the like button's checked state, looking the button up in
 * rootView on every change.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.View

import androidx.lifecycle.Observer

import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class BtnLikeObserver(
    private val rootView: View,
) : Observer<Boolean> {
    override fun onChanged(b: Boolean) {
        rootView.findViewById<SubscribeButton>(R.id.btn_like).apply {
            setChecked(b)
        }
    }

}
