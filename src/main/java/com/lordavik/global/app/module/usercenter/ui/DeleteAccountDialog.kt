/*
 * Confirmation dialog opened by DelAccountFragment. It inflates its own layout and wires the close
 * button, which dismisses the dialog and then pops the navigation back stack past the deletion
 * screen.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.support.utils.findNowNavController

import org.koin.android.ext.android.inject

class DeleteAccountDialog: DialogFragment() {
    val router:IRouter by inject()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_dialog_delete_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_close).setOnClickListener {
            dialog?.dismiss()
            // Passing true makes the pop inclusive, so now_delaccountfragment itself is also
            // removed and the user returns to the screen before it.
            findNowNavController().popBackStack(R.id.now_delaccountfragment,true)
        }

    }
}
