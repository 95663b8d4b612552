/*
 * Bottom sheet with one action button and one cancel button. The caller sets unsubscribe and
 * actionStr before calling show, and onViewCreated reads them to label and wire the buttons.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordavik.global.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class UnsubscribeBottomFragment : BottomSheetDialogFragment() {
    var unsubscribe: (() -> Unit)? = null
    /**
     * 0 selects the default now_unfollow label; any other value is used as a string resource ID.
     */
    var actionStr: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_dialog_unsubscribe, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_unsubscribe).apply {
            text = if (actionStr == 0) {
                getString(R.string.now_unfollow)
            } else {
                getString(actionStr)
            }
        }
        // The action button runs the callback, if one is set, and then dismisses the sheet.
        view.findViewById<TextView>(R.id.btn_unsubscribe).setOnClickListener {
            unsubscribe?.invoke()
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
