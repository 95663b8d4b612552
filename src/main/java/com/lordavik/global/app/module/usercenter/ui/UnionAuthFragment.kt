/*
 * Shows a non-cancellable, undimmed dialog that hosts the account SDK's login page when it has no
 * ticket, or its user-info page when it has one. A ticket from either page's loginSuccess goes to
 * checkBind, which asks UserCenterViewModel to bind it. An old user first sees
 * AccountMigrateDialog, then unionLogin logs in, refreshes unread counts and closes the dialog.
 * The companion's instanceNum is shared by all instances: dialogStart raises it to open one
 * dialog, closeDialog resets it, and checkBind refuses tickets while it is 0. Page-open,
 * login-result and page-delay events are uploaded only in online or preview environments.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.NowLogUtils
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.brimemex.dls.marble.config.AppConfigManager
import com.wellevia.accountsdk.AccountSDK
import com.wellevia.accountsdk.AccountSDKListener
import com.wellevia.dfga.sdk.DfgaPlatform
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject

/**
 * Function : AllHistory联合登录界面
 */
class UnionAuthFragment(val webTicket: String) : DialogFragment() {
    /**
     * Used by the navigation route and when the system recreates the dialog: the login page.
     */
    constructor() : this("")

    val router: IRouter by inject()
    val userCenterViewModel by activityViewModels<UserCenterViewModel>()
    /**
     * Captured when the fragment is constructed, so uploadPageDelay measures from creation to
     * close. For example, creation at 1_000_000_000 ns and close at 3_500_000_000 ns give a delay
     * of 2500 ms.
     */
    val startNs: Long = System.nanoTime()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.now_fragment_auth_union, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Chooses the SDK page once the view exists, because both SDK calls need the hosting
        // activity.
        judgeUnionLogin()
    }

    fun judgeUnionLogin() {
        if (webTicket.isEmpty()) {
            if (AppConfigManager.getIntance().isOnlineEnv() ||
                AppConfigManager.getIntance().isPreviewEnv()
            ) {
                DfgaPlatform.getInstance()
                    .uploadEvent("loginpage_open", HashMap<String, String>())
            }
            goUnionAuth()
        } else {
            goUnionCenter()
        }
    }

    /**
     * 禁止点击空白部分关闭弹窗
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // Returning true for BACK consumes the key, so the back button cannot dismiss the dialog.
        // Other keys return false and are handled normally.
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }


    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog's window exists by then. The `!!` relies on this
        // fragment being shown as a dialog.
        hideBackground()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog that goes with its activity, without closeDialog, frees the count too; one
        // that is recreated for a configuration change keeps it.
        if (activity?.isChangingConfigurations != true) instanceNum = 0
    }

    /**
     * 去掉背景蒙层
     */
    private fun hideBackground() {
        val window = dialog!!.window
        val windowParams = window!!.attributes
        windowParams.dimAmount = 0.0f //dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗
        window.attributes = windowParams
    }

    fun goUnionAuth() {
        AccountSDK.getInstance()
            .initLoginPageWithAppId(activity,
                Constant.SocialIDs.GROUP_LOGIN_ID,
                Constant.SocialIDs.FAST_LOGIN_ID,
                Constant.SocialIDs.FAST_LOGIN_SECRET,
                object : AccountSDKListener {
                    override fun loginSuccess(ticket: String?) {
                        NowLogUtils.d("goUnionAuth ticket received = ${ticket != null}")
                        // A null ticket is passed on as an empty string, not rejected here.
                        checkBind(ticket ?: "")
                    }

                    override fun close() {
                        NowLogUtils.d("close")
                        closeDialog()
                    }
                })
    }

    fun checkBind(ticket: String) {
        // activityViewModels needs an attached fragment, so a late SDK callback on a detached
        // dialog only toasts and closes.
        if (!isAdded) {
            NowToastUtils.show("登录出错，请重试")
            closeDialog()
            return
        }
        // A count of 0 means closeDialog already ran or dialogStart never counted this dialog. The
        // ticket is then dropped and the dialog is not dismissed.
        if (instanceNum == 0) {
            NowToastUtils.show("登录出错，请重试")
            return
        }
        userCenterViewModel.unionBind(ticket) { success, info, msg ->
            if (success.not()) {
                val errorStr = ResUtils.getString(R.string.now_auth_login_failure, msg)
                NowToastUtils.show(errorStr)
                closeDialog()
                return@unionBind
            }
            // On success with null info, neither branch runs and the dialog stays open.
            info?.apply {
                //判断是否为老用户，如果是，则需要迁移账号
                if (oldUser) {
                    showBindDialog(unionId)
                } else {
                    //如果为新用户，则直接登录
                    unionLogin(unionId)
                }
            }
        }
    }

    fun unionLogin(id: Long) {
        userCenterViewModel.unionLogin(id) { success, msg ->
            if (success) {
                NowToastUtils.show(R.string.now_auth_login_success)
                // Unread message and subscription counts are refreshed only after a successful
                // login.
                userCenterViewModel.getMsgUnread()
                userCenterViewModel.getSubUnread()
            } else {
                val errorStr = ResUtils.getString(R.string.now_auth_login_failure, msg)
                NowToastUtils.show(errorStr)
            }
            //线上上报登录成功、失败事件
            if (AppConfigManager.getIntance().isOnlineEnv() ||
                AppConfigManager.getIntance().isPreviewEnv()
            ) {
                // userName is read from the view model's current user info and may be null.
                DfgaPlatform.getInstance().uploadEvent("loginReturn", hashMapOf(
                    "userId" to id.toString(),
                    "userName" to userCenterViewModel.getUserInfo().value?.name,
                    "state" to if (success) "login_success" else "login_fail"
                ))
            }
            // Closes on both success and failure, after the result event is uploaded.
            closeDialog()
        }
    }

    /**
     * 弹出账号迁移提示
     */
    fun showBindDialog(id: Long) {
        // Dismisses any earlier migration prompt with the same tag, so only one is shown at a
        // time.
        val previous = parentFragmentManager.findFragmentByTag("accountMigrate")
        if (null != previous) {
            (previous as AccountMigrateDialog).dismissAllowingStateLoss()
        }
        // true continues to login with the unionId; false toasts and closes the whole login
        // dialog.
        AccountMigrateDialog {
            if (it) {
                unionLogin(id)
            } else {
                NowToastUtils.show("登录失败")
                closeDialog()
            }
        }.show(parentFragmentManager, "accountMigrate")
    }

    fun goUnionCenter() {
        AccountSDK.getInstance()
            .initUserInfoPageWithAppId(activity,
                Constant.SocialIDs.GROUP_LOGIN_ID,
                webTicket,
                object : AccountSDKListener {
                    override fun loginSuccess(ticket: String?) {
                        NowLogUtils.d("goUnionCenter ticket received = ${ticket != null}")
                        checkBind(ticket ?: "")
                    }

                    override fun close() {
                        NowLogUtils.d("close")
                        closeDialog()
                    }
                })
    }

    fun closeDialog() {
        // The delay is reported before the count is reset. dismissAllowingStateLoss lets the close
        // work even when an SDK callback arrives after the host's state was saved.
        uploadPageDelay()
        instanceNum = 0
        dismissAllowingStateLoss()
    }

    /**
     * 页面加载耗时
     */
    fun uploadPageDelay() {
        // Only the login page, which has an empty ticket, reports load time.
        if (webTicket.isNotEmpty()) return
        val delay = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        //线上上报页面加载耗时
        if (AppConfigManager.getIntance().isOnlineEnv() ||
            AppConfigManager.getIntance().isPreviewEnv()) {
            DfgaPlatform.getInstance().uploadEvent("pageDelay", hashMapOf(
                "pagename" to "LoginPage",
                "delay" to "$delay"))
        }
    }

    companion object {
        /**
         * 单例dialog模式，保证所有窗口中只弹出一个uncHistory登录弹窗
         */
        @Volatile
        var instanceNum = 0

        /**
         * 底部供外部调用拉起的接口
         */
        fun actionStart(from: Fragment) {
            // Opens the dialog through navigation without touching instanceNum.
            from.findNowNavController().actionStart(R.id.go_union_auth_fragment)
        }

        /**
         * 作为弹窗调用
         */
        fun dialogStart(manager: FragmentManager, webTicket: String = "") {
            // Shows a dialog only while no instance is counted; closeDialog, or the dialog going
            // with its activity, sets the count back to 0 so a later call can open one again.
            if (instanceNum <= 0) {
                instanceNum++
                UnionAuthFragment(webTicket).show(manager, "unionLogin")
            }
        }
    }
}
