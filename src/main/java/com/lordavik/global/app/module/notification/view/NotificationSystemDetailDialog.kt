/*
 * Shows a dialog with one description text and a confirm button that closes it. Callers build it
 * through newInstance, which stores the text in the arguments bundle under "desc". onViewCreated
 * reads the text back, so it is still there when the fragment is recreated.
 */
package com.lordavik.global.app.module.notification.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lordavik.global.app.R

//消息详情窗口
class NotificationSystemDetailDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_dialog_system_notification_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // This variant still dismisses when the host state has already been saved, where a
            // plain dismiss would throw.
            dismissAllowingStateLoss()
        }
        // If the arguments or the "desc" key are missing, the text view is left empty.
        view.findViewById<TextView>(R.id.tv_desc).text = arguments?.getString("desc") ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(desc: String): NotificationSystemDetailDialog {
            val args = Bundle()
            args.putString("desc", desc)
            val fragment = NotificationSystemDetailDialog()
            fragment.arguments = args
            return fragment
        }

    }


}
