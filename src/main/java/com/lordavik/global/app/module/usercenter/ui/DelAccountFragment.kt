/*
 * Shows the account-deletion screen. The fragment inflates its layout, sets the shared title bar
 * with a back arrow that pops the navigation stack, and builds the info text from three spannable
 * fields whose middle part is styled and made clickable. Tapping that part hands the
 * DELETE_ACCOUNT URL constant to the injected router. The delete button opens DeleteAccountDialog
 * through the parent fragment manager. initTitle and initView call requireView, so they must run
 * from onViewCreated, once the inflated layout exists.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.support.utils.findNowNavController

import org.koin.android.ext.android.inject

@SuppressLint("ResourceType")
class DelAccountFragment: Fragment() {

    /**
     * The three parts are joined in this order in initView. Only sb2 gets spans, so sb1 and sb3
     * keep the TextView's own style.
     */
    val sb1 = SpannableString("　　如您希望注销您的全现在账号，请阅读")
    val sb2 = SpannableString("《全现在账号注销须知》")
    val sb3 = SpannableString("。在您注销全现在后，您在全现在账号内的个人信息将被删除或匿名化处理并会解除该账号与第三方账号的绑定，您将无法找回您的个人息。请谨慎操作。(如您希望注销您的【完美账号】，请另行选择“完美账号”服务。)")
    val router:IRouter by inject()

    companion object {
        // Navigates from the given fragment using the go_del_account_fragment action, so callers
        // do not need the action id themselves.
        fun actionStart(from: Fragment) {
            from.findNowNavController().actionStart(R.id.go_del_account_fragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_del_account, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle()
        initView()
    }
    private fun initTitle() {
        requireView().findViewById<TextView>(R.id.tv_common_title).setText(R.string.now_delete_account_title)
        requireView().findViewById<ImageView>(R.id.img_common_back).setOnClickListener {
            findNowNavController().popBackStack()
        }
    }

    private fun initView() {
        val color = ResUtils.getColor(R.color.now_colorPrimary)
        // Clicking the linked notice text passes Constant.Net.DELETE_ACCOUNT to the injected
        // router's simpleUrl.
        val span = object:ClickableSpan(){
            override fun onClick(widget: View) {
                router.simpleUrl(Constant.Net.DELETE_ACCOUNT)
            }

        }
        // All three spans cover 0 until sb2.length, so the background, text style and click area
        // match the notice title exactly.
        sb2.setSpan(BackgroundColorSpan(color), 0, sb2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val textSize = requireView().findViewById<TextView>(R.id.tv_del_account_info)
        // TextView.textSize is in pixels, which keeps the link text the same size as the info
        // TextView. Both colour lists are black, so the link is not drawn in the default link
        // colour.
        sb2.setSpan(TextAppearanceSpan(null, Typeface.NORMAL, textSize.textSize.toInt(), ColorStateList.valueOf(Color.BLACK),ColorStateList.valueOf(Color.BLACK)), 0, sb2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        sb2.setSpan(span, 0, sb2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val style = SpannableStringBuilder()
        style.append(sb1).append(sb2).append(sb3)
        requireView().findViewById<TextView>(R.id.tv_del_account_info).text = style
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        requireView().findViewById<TextView>(R.id.tv_del_account_info).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tv_del_account_btn).setOnClickListener {
            showDeleteAccountDialog()

        }

    }

    private fun showDeleteAccountDialog() {
        // Any dialog already shown under the "deleteAccount" tag is dismissed before a new one is
        // added under the same tag. This keeps repeated button taps from stacking dialogs.
        if (parentFragmentManager.findFragmentByTag("deleteAccount") != null) {
            (parentFragmentManager.findFragmentByTag("deleteAccount") as DeleteAccountDialog).dismissAllowingStateLoss()
        }
        val deleteAccountDialog = DeleteAccountDialog()
        deleteAccountDialog.show(parentFragmentManager, "deleteAccount")
    }

}
