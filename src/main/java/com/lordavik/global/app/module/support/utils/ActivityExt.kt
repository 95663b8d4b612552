/*
 * Shows a PermissionDialog from an activity with the given title, turning a null content into an
 * empty string; accepting calls listener.onAccept, while rejecting just lets the dialog close
 * without a callback.
 */
package com.lordavik.global.app.module.support.utils

import androidx.appcompat.app.AppCompatActivity
import com.lordavik.global.app.module.support.ui.PermissionDialog

fun AppCompatActivity.showCustomPermissionDialog(title: String?, content: String?, listener: OnCustomPermissionAccept) {
    val dialog = PermissionDialog(this)
    dialog.setTitle(title)
    dialog.setContent(content ?: "")
    dialog.setOnPermissionClickListener(object : PermissionDialog.OnPermissionClickListener {
                override fun onAcceptClick() {
                    listener.onAccept()
                }

                override fun onRejectClick() { }
            }).show()
}
