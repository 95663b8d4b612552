/*
 * Shows a privacy-consent dialog whose body joins three spannable strings, with the two bracketed
 * agreement titles bolded and clickable to open their web pages in SingleWebDialogFragment. The
 * host sets onConfirm before showing. Tapping agree dismisses the dialog and then runs the
 * callback, while disagree asks for confirmation and then finishes the host activity. Outside
 * touches and the back key are ignored, so closing is left to these two buttons.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.web.SingleWebDialogFragment
import org.koin.android.ext.android.inject

/**
 * 隐私协议同意弹窗
 */
class PrivacyDialog : DialogFragment() {

    val router: IRouter by inject()

    /** 外部回调：用户点击“同意” */
    var onConfirm: (() -> Unit)? = null

    /** 预构造主协议文本 */
    val sp1 = SpannableString("欢迎使用晨光里APP！在您使用晨光里产品或服务前，请您认真阅读并充分理解，")
    /**
     * 25 characters: an 11-character user agreement title, one joining character, and a
     * 13-character policy title. The span offsets in onViewCreated depend on these lengths, so
     * editing this text means updating them.
     */
    val splink = SpannableString("《晨光里用户服务协议》和《晨光里个人信息保护政策》")
    val sp2 = SpannableString("当您点击同意，并且开始使用产品服务时，即表示您已经理解并同意该等文件条款，该等条款将对您产生法律约束力。")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 不可点击外部关闭
        dialog?.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.now_dialog_home_privacy_agreement, container, false)
    }

    /**
     * Adds the fragment with its own transaction instead of calling super.show. Any exception from
     * the reflection block is printed and swallowed, so the add below still runs.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val c = Class.forName("androidx.fragment.app.DialogFragment")
            val con = c.getConstructor()
            val obj = con.newInstance()
            val dismissed = c.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(obj, false)
            val shownByMe = c.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe.set(obj, true)
        } catch (e: Exception) { e.printStackTrace() }

        // 简单 add，允许 state-loss
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state, where a plain commit would throw. In that case the dialog may not be restored
        // after recreation.
        ft.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // “用户服务协议”
        val clickableSpanUser = object : ClickableSpan() {
            override fun onClick(widget: View) {
                SingleWebDialogFragment.showUrl(Constant.Net.USER_AGREEMENT)
                    .show(requireActivity().supportFragmentManager, "user_agreement")
            }
        }

        // “个人信息保护政策”
        val clickableSpanSecret = object : ClickableSpan() {
            override fun onClick(widget: View) {
                SingleWebDialogFragment.showUrl(Constant.Net.USER_PRIVATE_POLICY)
                    .show(requireActivity().supportFragmentManager, "user_agreement")
            }
        }

        // 给《》包裹的协议名称加链接 & 加粗
        val clickLink = view.findViewById<TextView>(R.id.tv_privacy_content)
        // textSize is in pixels, which is the unit TextAppearanceSpan takes, so the bold titles
        // keep the body's text size.
        val size = clickLink.textSize.toInt()
        val span = TextAppearanceSpan(null, Typeface.BOLD, size, ColorStateList.valueOf(Color.BLACK), ColorStateList.valueOf(Color.BLACK))
        splink.setSpan(span, 0, splink.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // With a length of 25 this covers 12..25, the policy title, and the next line covers
        // 0..11, the user agreement title. The joining character at index 11 is bold but not
        // clickable.
        splink.setSpan(clickableSpanSecret, splink.length - 13, splink.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        splink.setSpan(clickableSpanUser, 0, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 拼接为最终文案
        val builder = SpannableStringBuilder()
        val tvContent = view.findViewById<TextView>(R.id.tv_privacy_content)
        tvContent.text = builder.append(sp1).append(splink).append(sp2)
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.onClick, so
        // both titles would stay inert.
        tvContent.movementMethod = LinkMovementMethod.getInstance()

        // 同意
        view.findViewById<TextView>(R.id.tv_privacy_agree).setOnClickListener {
            // Dismissal happens before the callback, so onConfirm runs with the dialog already
            // closing.
            dialog?.dismiss()
            onConfirm?.invoke()
        }
        // 不同意：弹二次确认，确定后关闭当前 Activity
        view.findViewById<TextView>(R.id.tv_privacy_disagree).setOnClickListener {
            // The confirmation has a single positive button and cannot be cancelled, so once it is
            // shown, its only exit finishes the host activity.
            AlertDialog.Builder(requireContext(), R.style.Theme_MaterialComponents_Light_Dialog)
                .setTitle(getString(R.string.now_disagree_privacy))
                .setPositiveButton(R.string.now_confirm) { _, _ ->
                    requireActivity().finish()
                }
                .setCancelable(false)
                .show()
        }

        // 拦截 BACK
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
