/*
 * Shows a notification settings screen. Its master switch mirrors whether the system lets this app
 * post notifications, and its per-category switches follow values pushed by the view model.
 * onResume re-reads the system setting each time the screen comes back to the foreground, so
 * changes made in system settings appear on return. Tapping the master row opens the system
 * notification page for this app and falls back to the app details page if that launch throws.
 * Settings arrive as pairs of a numeric key and a boolean, and each key selects which switch it
 * drives.
 */
package com.lordavik.global.app.module.notification.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.notification.model.NotificationSettingViewModel

import org.koin.android.ext.android.inject

class NotificationSettingsFragment : Fragment() {

    /**
     * Injected through Koin and used here only to navigate back from the back icon.
     */
    val router: IRouter by inject()

    /**
     * Scoped to this fragment by viewModels(), so the instance survives configuration changes; its
     * settings stream drives the category switches.
     */
    val vm: NotificationSettingViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_frag_push_setting, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume because the user may toggle notifications in system settings while
        // away from this screen.
        val isNotificationEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        // The view can be null if it has not been created or was already destroyed, and the safe
        // calls then skip the update.
        view?.findViewById<SubscribeButton>(R.id.cb_all)?.isChecked = isNotificationEnabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            router.popBack()
        }

        view.findViewById<View>(R.id.layer_all).setOnClickListener {
            val packageName = requireContext().packageName
            val applicationInfo = requireContext().applicationInfo

            val localIntent = Intent()

            try {
                // From API 26 on, the intent targets the per-app notification settings action with
                // the package extra; the other branch only attaches extras and sets no action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    localIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    localIntent.putExtra(
                        "android.provider.extra.CHANNEL_ID",
                        applicationInfo.uid
                    )

                } else {

                    localIntent.putExtra("app_package", packageName)
                    localIntent.putExtra("app_uid", applicationInfo.uid)

                }

                // Throws if no activity resolves the intent, which sends control to the fallback
                // below.
                startActivity(localIntent)

            } catch (e: Exception) {
                e.printStackTrace()
                // The fallback reuses the same intent, so extras from the first attempt stay
                // attached; only the action and the package: data URI are added.
                localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri = Uri.fromParts("package", packageName, null)
                localIntent.data = uri
                // This second launch is not guarded, so an exception here propagates.
                startActivity(localIntent)
            }

        }

        view.findViewById<SubscribeButton>(R.id.cb_recommend).setOnClickListener {

        }

        view.findViewById<SubscribeButton>(R.id.cb_update).setOnClickListener {

        }

        view.findViewById<SubscribeButton>(R.id.cb_comment).setOnClickListener {

        }

        view.findViewById<SubscribeButton>(R.id.cb_like).setOnClickListener {

        }

        view.findViewById<SubscribeButton>(R.id.cb_fans).setOnClickListener {

        }
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. For
        // example, a pair (3, true) checks cb_comment. A key outside 1 to 5 with false, such as
        // (0, false), unchecks all six switches.
        vm.settings.observe(viewLifecycleOwner) {
            when (it.first.toInt()) {
                1 -> {
                    view.findViewById<SubscribeButton>(R.id.cb_recommend).isChecked = it.second
                }
                2 -> {
                    view.findViewById<SubscribeButton>(R.id.cb_update).isChecked = it.second
                }
                3 -> {
                    view.findViewById<SubscribeButton>(R.id.cb_comment).isChecked = it.second
                }
                4 -> {
                    view.findViewById<SubscribeButton>(R.id.cb_like).isChecked = it.second
                }
                5 -> {
                    view.findViewById<SubscribeButton>(R.id.cb_fans).isChecked = it.second
                }
                else -> {
                    // A true value only checks the master switch and leaves the category switches
                    // as they are.
                    if (it.second) {
                        view.findViewById<SubscribeButton>(R.id.cb_all).isChecked = true
                    } else {
                        view.findViewById<SubscribeButton>(R.id.cb_all).isChecked = false
                        view.findViewById<SubscribeButton>(R.id.cb_recommend).isChecked = false
                        view.findViewById<SubscribeButton>(R.id.cb_update).isChecked = false
                        view.findViewById<SubscribeButton>(R.id.cb_comment).isChecked = false
                        view.findViewById<SubscribeButton>(R.id.cb_like).isChecked = false
                        view.findViewById<SubscribeButton>(R.id.cb_fans).isChecked = false
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
