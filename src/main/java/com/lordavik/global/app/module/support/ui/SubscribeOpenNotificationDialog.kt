/*
 * A full-screen dialog fragment that asks the user to turn on notifications. The open button sends
 * the user to the system notification settings for this app and falls back to the app details
 * screen if that fails. onResume closes the dialog once notifications are found to be enabled,
 * which covers the user coming back from settings. The close button runs the supplied closeAction
 * before dismissing, both buttons record analytics clicks, and the view logs a page show when it
 * is created.
 */
package com.lordavik.global.app.module.support.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.DialogFragment
import com.lordavik.global.app.CloseNotificationCount
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.brimemex.dls.marble.common.analysis.ANLS
import org.koin.android.ext.android.inject

/**
 * closeAction runs only when the close button is tapped, not when the dialog dismisses itself in
 * onResume.
 */
class SubscribeOpenNotificationDialog(val closeAction : () -> Unit) : DialogFragment() {
    /**
     * Used when the system recreates the dialog; the close is counted as the home page counts it.
     */
    constructor() : this(CloseNotificationCount)

    private val router by inject<IRouter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NowFullScreenDialogStyle)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_dialog_open_notification_setting, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This check runs on every resume, including the first, so if notifications are already
        // on, the dialog dismisses right after it appears.
        if(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()){
           // Dismissing with state loss allowed avoids the exception that a normal commit throws
           // once the fragment state has been saved.
           dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ANLS.pageShow(this, "globalPage")
        view.findViewById<ImageView>(R.id.btn_close)!!.clickWithTrigger {
            closeAction()
            ANLS.clickClick(this, "pushOpen", "close")
            dismissAllowingStateLoss()
        }

        view.findViewById<TextView>(R.id.btn_open)!!.clickWithTrigger {
            ANLS.clickClick(this, "pushOpen", "open")
            /**
             * 根据8.0的版本差异化处理
             */
            val packageName = requireContext().packageName
            val applicationInfo = requireContext().applicationInfo
            val intent = Intent()
            try {
                // 8.0及以上
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                     intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
                     //这种方案适用于 API26, 即8.0（含8.0）以上可以用
                     intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                     intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                 } else {
                     // Below 8.0 the intent carries only these extras and no action.
                     intent.putExtra("app_package", packageName)
                     intent.putExtra("app_uid", applicationInfo.uid)
                 }

                requireActivity().startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // 出现异常则跳转到应用设置界面
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                requireActivity().startActivity(intent)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
