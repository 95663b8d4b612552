/*
 * Builds a modal permission prompt whose title and body are filled through chained setters, and
 * whose reject and accept buttons each notify the optional listener and then dismiss the dialog.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog

import com.lordavik.global.app.R

class PermissionDialog(context: Context) : AppCompatDialog(context, R.style.Theme_DLS_DialogCancleable) {
    private var title = ""
    private var content = ""
    private var onPermissionClickListener: OnPermissionClickListener? = null
    init {
        setContentView(R.layout.now_dialog_permission)
        // Back press and outside taps cannot close it, so one of the two buttons must be tapped.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        findViewById<TextView>(R.id.tv_title)!!.run {
            // The title and content fields are still empty here, so both views start blank until
            // setTitle or setContent runs.
            text = title
        }
        findViewById<TextView>(R.id.tv_content)!!.run {
            text = content
        }

        findViewById<TextView>(R.id.tv_reject)!!.run {
            setOnClickListener {
                // A null listener still lets the button dismiss the dialog.
                onPermissionClickListener?.onRejectClick()
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_accept)!!.run {
            setOnClickListener {
                onPermissionClickListener?.onAcceptClick()
                dismiss()
            }
        }
    }

    fun setTitle(title: String):PermissionDialog {
        findViewById<TextView>(R.id.tv_title)!!.run {
            // Writes straight to the view; the private title field is left unchanged.
            text = title
        }
        return this
    }

    fun setContent(content: String): PermissionDialog {
        findViewById<TextView>(R.id.tv_content)!!.run {
            text = content
        }
        return this
    }


    fun setOnPermissionClickListener(listener: OnPermissionClickListener): PermissionDialog {
        this.onPermissionClickListener = listener
        return this
    }

    interface OnPermissionClickListener {
        fun onAcceptClick()
        fun onRejectClick()
    }

}
