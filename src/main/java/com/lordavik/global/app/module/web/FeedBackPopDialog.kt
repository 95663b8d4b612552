/*
 * A dialog with two routes out. The cancel button opens feedback through the injected router, and
 * the confirm button opens union auth; each then closes the dialog.
 */
package com.lordavik.global.app.module.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.support.utils.clickWithTrigger

import org.koin.android.ext.android.inject

class FeedBackPopDialog : DialogFragment() {

    /**
     * Resolved lazily from Koin on first use, not when the dialog is created.
     */
    val router by inject<IRouter>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_dialog_feedback_pop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            router.feedback()
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }

        view.findViewById<TextView>(R.id.btn_confirm).clickWithTrigger {
            router.goUnionAuth()
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
