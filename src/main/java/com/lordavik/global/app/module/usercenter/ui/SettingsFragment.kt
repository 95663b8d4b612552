/*
 * Settings screen that wires the back, logout, account security, cache cleaning, push notification
 * and text-size rows, and reflects login and upgrade state read from two activity-scoped view
 * models. initView runs once the view exists and registers click listeners and LiveData observers
 * bound to viewLifecycleOwner, so the observers stop when the view is destroyed. The cache size
 * comes from the external cache directory at setup and is measured again after clearing, off the
 * main thread, then written back on the main thread. An upgrade popup opened from the version row
 * is kept in a field so onDestroyView can dismiss it.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.AllNowNavHostFragment
import com.bratelor.dls.marble.basesdk.utils.FileUtils
import com.bratelor.dls.marble.basesdk.utils.FormatUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.NormalDialogHelper
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.lordavik.global.app.R
import com.lordavik.global.app.global.upgrade.UpgradePopupWindow
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class SettingsFragment : Fragment(), View.OnClickListener {
    /**
     * Obtained with activityViewModels, so login status and logout go through the instance scoped
     * to the host activity, which other fragments of that activity can share.
     */
    val viewModel: UserCenterViewModel by activityViewModels()
    private val router : IRouter by inject()
    private val homeViewModel: NowHomeViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.now_settings_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView calls requireView throughout, so it must run after onCreateView has returned a
        // view, which is why it is called from here.
        initView()
    }

    fun initView() {
        requireView().findViewById<ImageView>(R.id.img_common_back).setOnClickListener {
            AllNowNavHostFragment.findNavController(this).popBackStack()
        }
        requireView().findViewById<TextView>(R.id.tv_settings_logout).setOnClickListener {
            showLogoutPopupWindow()
        }
        requireView().findViewById<View>(R.id.bg_settings_account_security).setOnClickListener {
            // Navigation happens only when UserManager.isAuthed2Login(this) returns true.
            if (UserManager.isAuthed2Login(this)) {
                AccountSecurityFragment.actionStart(this)
            }
        }

        // Only an exact true shows the logout row; false or null sets it to GONE.
        viewModel.loginStatus.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                requireView().findViewById<TextView>(R.id.tv_settings_logout).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_settings_logout).visibility = View.GONE
            }
        })
        // Measured once, on the calling thread; clearCache refreshes this label after deleting
        // files.
        requireView().findViewById<TextView>(R.id.tv_settings_cache_size).text = getCacheSizeString()
        requireView().findViewById<View>(R.id.bg_settings_clean_cache).setOnClickListener {
            showClearCachePopupWindow()
        }
        requireView().findViewById<View>(R.id.bg_settings_push_notification).setOnClickListener {
            router.goNotificationSetting()
        }
        // This row is routed to the fragment's own onClick, which only shows a toast.
        requireView().findViewById<View>(R.id.bg_settings_article_text_size).setOnClickListener(this)

        // A non-null value switches the label to the newer-version text and makes the row open an
        // UpgradePopupWindow for that value; a null value sets the latest-version text and leaves
        // any listener set earlier.
        homeViewModel.upgradeLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                requireView().findViewById<TextView>(R.id.txt_settings_version_update).text = ResUtils.getString(R.string.now_settings_version_findNewer)
                requireView().findViewById<View>(R.id.bg_settings_version_update).setOnClickListener { _ ->
                    upgradePopupWindow = UpgradePopupWindow(requireActivity(), it).forceShow()
                }
            } else {
                requireView().findViewById<TextView>(R.id.txt_settings_version_update).text = ResUtils.getString(R.string.now_settings_version_latest)
            }
        })
    }

    private fun getCacheSize(): Long {
        // externalCacheDir can be null on Android, in which case a null path is passed to
        // FileUtils.
        val absoluteCacheFile: File? = requireContext().externalCacheDir
        return FileUtils.getFileOrFolderSize(absoluteCacheFile?.path)
    }

    private fun getCacheSizeString(): String {
        return FormatUtils.formatSize(getCacheSize())
    }

    /**
     * Holds the popup from the most recent tap on the version row, so onDestroyView can dismiss
     * it; each tap replaces it.
     */
    private var upgradePopupWindow: UpgradePopupWindow? = null

    private fun showClearCachePopupWindow() {
        val dialog = NormalDialogHelper()
        dialog.showNormalDialog(requireContext(),
            ResUtils.getString(R.string.now_settings_clear_cache_dialog),
            ResUtils.getString(R.string.now_btn_cancel),
            ResUtils.getColor(R.color.text_6),
            ResUtils.getString(R.string.now_btn_clear_cache),
            ResUtils.getColor(R.color.text_red),
            object : NormalDialogHelper.OnDialogClickListener {
                override fun onDialogLeftClick() {
                    dialog.dismiss()
                }

                override fun onDialogRightClick() {
                    // clearCache only launches a coroutine, so the dialog is dismissed before the
                    // files are actually deleted.
                    clearCache()
                    dialog.dismiss()
                }

            })
    }

    private fun showLogoutPopupWindow() {
        val dialog = NormalDialogHelper()
        dialog.showNormalDialog(requireContext(),
            ResUtils.getString(R.string.now_settings_logout_dialog),
            ResUtils.getString(R.string.now_btn_cancel),
            ResUtils.getColor(R.color.text_6),
            ResUtils.getString(R.string.now_settings_logout_confirm),
            ResUtils.getColor(R.color.text_red),
            object :NormalDialogHelper.OnDialogClickListener{
                override fun onDialogLeftClick() {
                    dialog.dismiss()
                }

                override fun onDialogRightClick() {
                    // The dialog stays open until logout reports back; on success a toast is shown
                    // and the screen is popped, and in both cases the dialog is then dismissed.
                    viewModel.logout {
                        if (it) {
                            NowToastUtils.show(R.string.now_settings_logout_success)
                            findNowNavController().popBackStack()
                        } else {
                            NowToastUtils.show(R.string.now_settings_logout_failure)
                        }
                        dialog.dismiss()
                    }
                }

            }
        )
    }

    fun clearCache() {
        // The application context is taken up front because requireContext would throw if the
        // fragment were detached while the IO work runs.
        val appContext = requireContext().applicationContext
        // Tied to the view lifecycle, so the coroutine is cancelled if the view is destroyed
        // first.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            //清理image磁盘缓存
            ImageLoader.clearImageDiskCache(appContext)
            FileUtils.deleteFileOrFolder(appContext.externalCacheDir?.path, false)
            // Measured again after deletion so the label shows whatever remains, not a zero taken
            // for granted.
            val cacheSizeString = FormatUtils.formatSize(FileUtils.getFileOrFolderSize(appContext.externalCacheDir?.path))
            // Views may only be touched on the main thread, so the label and toast are switched
            // back to Main.
            withContext(Dispatchers.Main) {
                requireView().findViewById<TextView>(R.id.tv_settings_cache_size).text = cacheSizeString
                Toast.makeText(appContext, "缓存已清理", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onClick(v: View) {
        // Only the text-size row uses this listener, so every click shows the same toast whatever
        // v is.
        Toast.makeText(requireContext(), R.string.now_developing, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        // Dismisses the popup before teardown so it does not outlive the fragment's view.
        upgradePopupWindow?.dismiss()
        super.onDestroyView()
    }
}
