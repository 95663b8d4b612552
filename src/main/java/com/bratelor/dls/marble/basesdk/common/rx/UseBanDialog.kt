/*
 * Shows a two-button dialog that can't be cancelled, whose title, content and button labels are
 * set through chained setters. Each button calls the registered listener and then dismisses the
 * dialog. The companion flag records whether such a dialog is up: show sets it and dismissal
 * clears it.
 */
package com.bratelor.dls.marble.basesdk.common.rx

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.bratelor.dls.marble.basesdk.R

class UseBanDialog(context: Context) : AppCompatDialog(context, R.style.Theme_DLS_DialogCancleable) {
    private var title: String = ""
    private var content: String = ""

    private var systemClickListener: OnSystemClickListener? = null

    interface OnSystemClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    init {
        setContentView(R.layout.dialog_system_2)
        setCanceledOnTouchOutside(false)
        // Together with the line above, this means closing happens only through one of the two
        // buttons.
        setCancelable(false)
        findViewById<TextView>(R.id.tv_reject)!!.setOnClickListener {
            systemClickListener?.onLeftClick()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_accept)!!.setOnClickListener {
            systemClickListener?.onRightClick()
            dismiss()
        }
        // The flag is shared by all instances, so dismissing any one clears it even while another
        // is still showing.
        setOnDismissListener { show = false }
    }

    /**
     * Writes straight into the layout's TextView and returns this, so calls can chain before show.
     */
    fun setTitle(title: String): UseBanDialog {
        val view = findViewById<TextView>(R.id.tv_title)!!
        view.setText(title)
        return this
    }

    fun setContent(content: String): UseBanDialog {
        val view = findViewById<TextView>(R.id.tv_content)!!
        view.setText(content)
        return this
    }



    fun setLeftText(t: String): UseBanDialog {
        val view = findViewById<TextView>(R.id.tv_reject)!!
        view.setText(t)
        return this
    }

    fun setRightText(t: String): UseBanDialog {
        val view = findViewById<TextView>(R.id.tv_accept)!!
        view.setText(t)
        return this
    }

    fun setOnClickListener(listener: OnSystemClickListener): UseBanDialog {
        this.systemClickListener = listener
        return this
    }

    companion object {
        @JvmField
        var show: Boolean = false
    }

    override fun show() {
        super.show()
        show = true
    }
}
