/*
 * Shows a loading layout as a dialog fragment with a full-screen dialog style.
 */
package com.lordavik.global.app.module.support.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.lordavik.global.app.R

class GlobalLoadingDialog : DialogFragment(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NowFullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.now_dialog_global_loading, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
