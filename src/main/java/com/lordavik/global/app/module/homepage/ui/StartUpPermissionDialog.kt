/*
 * Shows a permission prompt that the user cannot cancel and can only leave through its single
 * agree button. The caller sets onAgreeClick before showing it. The click runs that callback only
 * when the host is NowHomeActivity, then dismisses the dialog either way.
 */
package com.lordavik.global.app.module.homepage.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.click

class StartUpPermissionDialog : DialogFragment() {

    /**
     * When left null, the agree button only dismisses the dialog.
     */
    var onAgreeClick:(()->Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Non-cancelable is set in both creation paths, so back presses and outside touches do not
        // close the dialog.
        setCancelable(false)
        return inflater.inflate(R.layout.now_dialog_start_up_permission, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setCancelable(false)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn_agree_open).click {
            if (activity is NowHomeActivity) {
                onAgreeClick?.invoke()
            }
            // Dismissal happens even when the callback was skipped because of the host type.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
