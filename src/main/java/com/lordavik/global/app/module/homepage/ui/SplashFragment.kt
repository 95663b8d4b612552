/*
 * Shows a splash image with a skip countdown and then navigates to the main screen. On resume,
 * SplashViewModel.queryConfig is called; the splashData observer loads the image URL with Glide.
 * The timeRemain observer updates the skip label and, once the value reaches zero, navigates after
 * 500 ms. A privacy flag kept in preferences decides whether PrivacyDialog is shown first.
 * Confirming it stores consent and moves to the phone-permission check, which either navigates
 * directly or shows StartUpPermissionDialog and waits for the activity's loadMain callback.
 */
package com.lordavik.global.app.module.homepage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.splash.model.SplashSettings
import com.lordavik.global.app.module.splash.viewmodel.SplashViewModel
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashFragment : Fragment() {

    private val agreementFile: String = "sp_file"
    private val agreementParam: String = "PRIVACY_AGREEMENT"
    /**
     * Read once when the fragment is constructed, defaulting to false when nothing is stored;
     * savePrivacyNative updates this field and the stored value together.
     */
    private var privacyEnable = PreferenceUtils.getBooleanPreference(
        agreementFile,
        agreementParam,
        false
    )

    private val vm: SplashViewModel by viewModels()

    private var privacyDialog: PrivacyDialog? = null

    private val runnable = Runnable {
        activity?.window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

        (activity as? AppCompatActivity)?.supportActionBar?.hide()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting the remaining time to zero reuses the timeRemain observer below, so skipping and
        // the countdown ending navigate the same way.
        view.findViewById<TextView>(R.id.btn_skip).clickWithTrigger {
            vm.timeRemain.value = 0L
        }
        vm.splashData.observe(viewLifecycleOwner) {
            configSettings(it, view.findViewById(R.id.fullscreen_content))
        }
        vm.timeRemain.observe(viewLifecycleOwner) {
            // The milliseconds value is divided to whole seconds, e.g. 3500 shows 3 and 999 shows
            // 0.
            view.findViewById<TextView>(R.id.btn_skip)?.text =
                getString(R.string.now_skip_ad, it.toInt() / 1000)
            // Each emitted value at or below zero starts its own coroutine in lifecycleScope,
            // which is cancelled if the fragment is destroyed during the 500 ms delay.
            if (it <= 0) {
                lifecycleScope.launch {
                    delay(500L)
                    gotoMain()
                }
            }
        }
    }

    private fun configSettings(setting: SplashSettings, img: ImageView) {
        Glide.with(this).load(setting.url).into(img)
    }

    /**
     * The config query runs on every resume, not just the first, so returning to this fragment
     * requests the splash data again.
     */
    override fun onResume() {
        super.onResume()
        initSettings()
    }

    private fun initSettings() {
        vm.queryConfig()
    }

    private fun getPrivacyNative() = PreferenceUtils.getBooleanPreference(
        agreementFile,
        agreementParam,
        false
    )

    /**
     * 跳到首页
     */
    fun gotoMain() {
        (requireActivity() as NowHomeActivity).checkPrivacy()
        // Runs after the host's checkPrivacy; the cast above throws if the host is not
        // NowHomeActivity or the fragment is detached.
        findNowNavController(this).navigate(R.id.go_main)
    }

    // 启动页的规则
    // 1. 需要执行隐私协议的同意操作，记录为本地
    // 2. 需要执行展示敏感权限的弹窗

    private fun checkPrivacy() {
        // Consent not yet given leads to the privacy dialog; once given, control goes straight to
        // the permission check.
        if (!privacyEnable) {
            //隐私阅读
            showPrivacyDialog()
        } else {
            //权限申请
            checkPermission()
        }
    }

    private fun savePrivacyNative() {
        // The in-memory flag is set as well, so later checks in this instance see consent without
        // reading preferences again.
        privacyEnable = true
        PreferenceUtils.saveBooleanPreference(agreementFile, agreementParam, true)
    }

    private fun showPrivacyDialog() {
        // Any dialog already under the "privacy" tag is dismissed first, keeping one instance
        // under that tag.
        if (parentFragmentManager.findFragmentByTag("privacy") != null) {
            (parentFragmentManager.findFragmentByTag("privacy") as PrivacyDialog).dismissAllowingStateLoss()
        }
        var dialog = PrivacyDialog().apply {
            // Confirming stores consent, then continues to the permission check, the same path
            // taken when consent already exists.
            onConfirm = {
                savePrivacyNative()
                checkPermission()
            }
        }
        dialog.show(parentFragmentManager, "privacy")
    }

    /**
     * 调用权限
     */
    private fun checkPermission() {
        // Under any other host activity, nothing happens and no navigation occurs.
        if (activity is NowHomeActivity) {
            if ((requireActivity() as NowHomeActivity).checkPhonePermission()) {
                lifecycleScope.launch {
                    delay(500L)
                    gotoMain()
                }
            } else {
                showPermissionDialog()
            }
        }
    }

    /**
     * Blocks a second permission dialog while one is pending; it is cleared only inside the
     * loadMain callback.
     */
    private var isProcessPermission = false
    private fun showPermissionDialog() {
        if (isProcessPermission) {
            return
        }
        if (activity is NowHomeActivity) {
            isProcessPermission = true
            val dialog = StartUpPermissionDialog()
            (requireActivity() as NowHomeActivity).run {
                // The activity holds this callback and decides when to call it; calling it closes
                // the dialog, clears the guard and navigates to main.
                loadMain = {
                    dialog.dismissAllowingStateLoss()
                    isProcessPermission = false
                    gotoMain()
                }
            }
            dialog.onAgreeClick = {
                (requireActivity() as NowHomeActivity).run {
                    requestPhonePermission()
                }
            }
            // Attached to childFragmentManager, while the privacy dialog uses
            // parentFragmentManager.
            dialog.show(childFragmentManager, "request_permission")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
