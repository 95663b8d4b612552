/*
 * Shows a migration notice in the privacy-agreement layout and reports the user's answer through
 * onConfirm. Agree closes the dialog and passes true. The first disagree only replaces the text
 * with a warning, and the second disagree closes the dialog and passes false.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter

import kotlin.LazyThreadSafetyMode

import org.koin.android.ext.android.getKoin

class AccountMigrateDialog(
   val onConfirm: (Boolean)->Unit
) : DialogFragment() {
    /**
     * Used when the system recreates the dialog; the answer then only closes it.
     */
    constructor() : this({})

    val router: IRouter by lazy(mode = LazyThreadSafetyMode.NONE) { getKoin().get<IRouter>() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.now_dialog_home_privacy_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_privacy_title)
        tvTitle.text = "温馨提示"

        val tvContent = view.findViewById<TextView>(R.id.tv_privacy_content)

        val spannableStringBuilder = SpannableStringBuilder()

        // sp1 is already set here because property initializers run at construction, even though
        // they are declared below this method.
        tvContent.text = spannableStringBuilder.append(sp1)
        view.findViewById<TextView>(R.id.tv_privacy_agree).setOnClickListener {
            // Dismissal happens before the callback, so onConfirm runs while the dialog is already
            // closing.
            dialog?.dismiss()
            onConfirm.invoke(true)
        }
        view.findViewById<TextView>(R.id.tv_privacy_disagree).setOnClickListener {
            // Example: with clickNum at 0, the tip is shown and clickNum becomes 1; the next
            // disagree sees 1, so it dismisses and passes false.
            if(clickNum  < 1){
                val contentView = view.findViewById<TextView>(R.id.tv_privacy_content)
                contentView.text = tip
                clickNum ++
            }else{
                dialog?.dismiss()
                onConfirm.invoke(false)
            }
        }
    }
    /**
     * Counts disagree clicks within this instance; it starts at 0 whenever the dialog object is
     * created.
     */
    var clickNum = 0
    val sp1 = SpannableString("尊敬的用户您好！您的全现在账号将相应合并到您已创建的完美账号，您将使用完美账号登录我们的服务。\n您在全现在下的权益将不会受到影响。如有问题请联系：support@mail.example\n欢迎您继续使用！")
    val tip = "继续点击不同意，将遗憾无法完成登录了呢~"

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
