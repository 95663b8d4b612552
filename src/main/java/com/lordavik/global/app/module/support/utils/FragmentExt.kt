/*
 * Fragment helpers for error toasts, custom permission prompts and flags, the home activity's
 * loading dialog and analytics page naming. Error pairs are routed by code, permission grants
 * persist in preference storage, and host-activity calls act only when the fragment sits in
 * NowHomeActivity. Track names come from a map keyed by fragment class name, with author screens
 * adding digit suffixes built from their arguments. getPage climbs the fragment tree to the
 * nearest IPage so pageViewModels can share view models across that page's child fragments.
 */
package com.lordavik.global.app.module.support.utils

import android.widget.Toast
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.lordavik.global.app.NowHomeActivity
import com.lordavik.global.app.R
import com.lordavik.global.app.module.author.ui.AuthorDetailFragment
import com.lordavik.global.app.module.author.ui.AuthorFollowerListFragment
import com.lordavik.global.app.module.support.ui.PermissionDialog
import com.lordavik.global.app.module.usercenter.data.UserManager

/**
 * Keys are fragment simple class names; the AuthorDetailFragment and AuthorFollowerListFragment
 * keys carry digit suffixes that getTrackName appends.
 */
private val trackViewMap = hashMapOf(
        "AllNowHomeFragment" to "homePage",
        "HomeTabRecommendFragment" to "homePage",
        "AllNowArticleDetailFragment" to "articlePage",
        "ColumnDetailFragment" to "columnPage",
        "TagDetailFragment" to "tagPage",
        "AuthorDetailFragment0" to "profilePage",
        "SubscribeCenterFragment" to "subscriberCenter",
        "" to "searchPage",
        "UserCenterFragment" to "personalCenter",
        "AuthorDetailFragment1" to "PersonalHomepage",
        "UserEditFragment" to "personalInformation",
        "AuthorFollowerListFragment11" to "myFollowing",
        "AuthorFollowerListFragment10" to "myFollower",
        "AuthorFollowerListFragment01" to "profilePage-following",
        "AuthorFollowerListFragment00" to "profilePage-follower",
        "SearchFragment" to "searchPage",
        "NotificationCenterFragment" to "myMessage",
        "FollowFragment" to "followPage",
        "DiscoverFragment" to "discoverPage",
        "MySubscribeFragment" to "mySubscribe",
        "NowFavoriteFragment" to "myCollection",
        "" to "myFootprint",
        "SettingsFragment" to "systemSetting",
        "NotificationSettingsFragment" to "pushNotification",
        "AboutFragment" to "aboutPage",
        "SingleWebFragment" to "",
        "UnionAuthFragment" to "LoginPage",
        "NowAudioFragment" to "audioPage",
        "NowVideoFragment" to "videoPage",
        "HotRankFragment" to "hotArticlePage"
)

fun Fragment.handleError(pair: Pair<Int, String>) {
    // Codes above 1 match no branch and are silently ignored; codes 0 and 1 need an attached
    // fragment because requireContext throws otherwise.
    when(pair.first) {
        // negative codes are view errors, only logged
        in Int.MIN_VALUE..-1 -> {
            LogUtils.e("View Error",pair.second)
        }
        0 -> {
            Toast.makeText(requireContext(), pair.second, Toast.LENGTH_SHORT).show()
        }
        1 -> {
            Toast.makeText(requireContext(), getString(R.string.now_please_login_first), Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Reads the flag named by permission from the sp_file store, false until acceptCustomPermission
 * saves true.
 */
fun hasCustomPermission(permission: String): Boolean {
    return PreferenceUtils.getBooleanPreference("sp_file", permission, false)
}

fun acceptCustomPermission(permission: String) {
    PreferenceUtils.saveBooleanPreference("sp_file", permission, true)
}

fun Fragment.requestPermission(permissions: Array<String>) {
    // Does nothing outside NowHomeActivity; requireActivity throws if the fragment is detached.
    if (requireActivity() is NowHomeActivity) {
        (requireActivity() as NowHomeActivity).checkPermissions(permissions)
    }
}

fun Fragment.showGlobalLoading() {
    if (requireActivity() is NowHomeActivity) {
        (requireActivity() as NowHomeActivity).showGlobalDialog()
    } else {
        LogUtils.d("FragmentExt", "activity is not HomeActivity")
    }
}

fun Fragment.hideGlobalLoading() {
    if (requireActivity() is NowHomeActivity) {
        (requireActivity() as NowHomeActivity).hideGlobalDialog()
    } else {
        LogUtils.d("FragmentExt", "activity is not HomeActivity")
    }
}

fun Fragment.showCustomPermissionDialog(title: String?, content: String?, listener: OnCustomPermissionAccept) {
    val dialog = PermissionDialog(this.requireContext())
    dialog.setTitle(title)
    dialog.setContent(content?:"")
    dialog.setOnPermissionClickListener(object :PermissionDialog.OnPermissionClickListener {
                override fun onAcceptClick() {
                    listener.onAccept()
                }

                override fun onRejectClick() { }
            }).show()
}

/**
 * Compares only the bare simple class name, without the suffixes getTrackName adds.
 */
fun Fragment.isInTrack(): Boolean {
    return this.javaClass.simpleName in trackViewMap.keys
}

/**
 * Returns null when the built key is not in the map.
 */
fun Fragment.getTrackName(): String? {
    return when(this) {
        is AuthorDetailFragment -> trackViewMap[this.javaClass.simpleName + if (arguments?.getBoolean("isLoginUser") == true) 1 else 0]
        is AuthorFollowerListFragment -> {
            val id = arguments?.getLong("id") ?: 0L
            // -1 when no user is loaded or the id is not numeric, so it cannot equal the 0 default
            // used for a missing id argument.
            val userId = (UserManager.userinfo.value)?.userId?.toLongOrNull() ?: -1L
            // First digit is 1 when the viewed id is the logged-in user, second is 1 for
            // following, e.g. own id with following true gives AuthorFollowerListFragment11, which
            // maps to myFollowing.
            trackViewMap[this.javaClass.simpleName + (if (id == userId) 1 else 0) + if (arguments?.getBoolean("following") == true) 1 else 0]
        }
        else -> trackViewMap[this.javaClass.simpleName]
    }
}

/**
 * Checks this fragment and at most five ancestors: step 0 tests itself and step 5 tests the fifth
 * parent, after which the loop ends and null is returned.
 */
fun Fragment.getPage(): IPage? {
    var current = this
    var step = 0
    while (step < 6) {
        when (current) {
            is IPage -> return current
            else -> if (current.parentFragment == null) {
                return null
            } else {
                current = current.requireParentFragment()
            }
        }
        step++
    }
    return null
}

/**
 * Lazily scopes the view model to the nearest IPage fragment's store, so fragments under one page
 * share an instance; if getPage returns null on first access, the cast to Fragment throws.
 */
@MainThread
inline fun <reified VM : ViewModel> Fragment.pageViewModels(
        noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
) = createViewModelLazy(
        VM::class,
        { (getPage() as Fragment).viewModelStore },
        factoryProducer ?: { (getPage() as Fragment).defaultViewModelProviderFactory }
)
