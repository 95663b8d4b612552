/*
 * Generic single-field text editor driven entirely by its arguments: "title", "hint", "content",
 * "key" and "max". The back icon leaves through the injected router without saving anything.
 * Confirm stores the trimmed text as a result under "key" and then pops back, so the previous
 * screen can read the result by that key.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import org.koin.android.ext.android.inject

/**
 * 公共edittext编辑页面
 */
class CommonTextEditFragment: Fragment() {
    private val router : IRouter by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return  inflater.inflate(R.layout.now_frag_text_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<TextView>(R.id.tv_top_title).text = arguments?.getString("title")
        view!!.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            router.popBack()
        }
        // A missing hint or content argument falls back to an empty string.
        view!!.findViewById<EditText>(R.id.et).hint = arguments?.getString("hint") ?: ""
        view!!.findViewById<EditText>(R.id.et).setText(arguments?.getString("content") ?: "", TextView.BufferType.NORMAL)
        view.findViewById<TextView>(R.id.btn_top_right).text = getString(R.string.confirm)
        view.findViewById<TextView>(R.id.btn_top_right).setOnClickListener {
            // Without a "key" argument, confirm neither saves nor leaves the screen.
            val key = arguments?.getString("key")
            if (key != null) {
                // Trimmed before saving, so "  Tom " is stored as "Tom"; the result is saved
                // before popping so that it exists when the previous screen returns.
                router.savePreResult(key, view!!.findViewById<EditText>(R.id.et).text.trim().toString())
                router.popBack()
            }
        }
        // Limits input to the "max" argument, which defaults to 200; getInt supplies 200 when the
        // key is absent, and the elvis covers null arguments. It is set after the initial text, so
        // it limits later edits.
        view!!.findViewById<EditText>(R.id.et).filters = arrayOf(InputFilter.LengthFilter(arguments?.getInt("max", 200) ?: 200))
        SoftInputUtils.requestInput(view!!.findViewById<EditText>(R.id.et)) ///弹起软键盘
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
