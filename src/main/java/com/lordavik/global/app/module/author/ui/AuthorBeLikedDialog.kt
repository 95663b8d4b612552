/*
 * Shows a small dialog telling how many likes a named author has received in total. newInstance
 * puts the name and count into the fragment arguments, and onViewCreated reads them back to build
 * a styled sentence. The confirm button closes the dialog.
 */
package com.lordavik.global.app.module.author.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.inSpans
import androidx.fragment.app.DialogFragment

import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.utils.maxLength

class AuthorBeLikedDialog : DialogFragment() {

    companion object {
        /**
         * Values go into the arguments bundle rather than fields, so they are still there when the
         * system recreates the fragment.
         */
        fun newInstance(name:String, count:Long): AuthorBeLikedDialog {
            return AuthorBeLikedDialog().apply {
                val args = Bundle()
                args.putString("name", name)
                args.putLong("count", count)
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.now_dialog_author_be_liked,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Missing arguments fall back to an empty name and a count of 0.
        val name = arguments?.getString("name") ?:""
        val count = arguments?.getLong("count") ?:0L

        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)


        // The name is cut by maxLength(10), and the count gets a space on each side and is drawn
        // black and bold between fixed Chinese text. For example, name "Alex" and count 12 give
        // "Alex共获得 12 个赞".
        tvDesc.text = SpannableStringBuilder(
            name.maxLength(10) + "共获得"
        ).apply {
            val style = ForegroundColorSpan(Color.BLACK)
            inSpans(style) {
                inSpans(StyleSpan(Typeface.BOLD)) {
                    append(" $count ")
                }
            }
            append("个赞")
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
