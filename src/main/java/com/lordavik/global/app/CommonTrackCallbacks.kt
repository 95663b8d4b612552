/*
 * Fragment lifecycle callbacks, bound to one NowHomeActivity, that report page views through ANLS
 * and run the audio float window decision. A page name comes from getTrackName(), or for
 * SingleWebFragment from its url argument matched against fixed Constant.Net addresses. Each
 * resumed web fragment, and each resumed fragment with a track name, also starts the float window
 * decision in the activity's lifecycleScope, so that work is cancelled when the activity is
 * destroyed.
 */
package com.lordavik.global.app

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.lordavik.global.app.module.Constant
import com.lordavik.global.app.module.support.utils.getTrackName
import com.lordavik.global.app.module.support.utils.isInTrack
import com.lordavik.global.app.module.web.SingleWebFragment
import com.lzf.easyfloat.EasyFloat
import com.brimemex.dls.marble.common.analysis.ANLS
import kotlinx.coroutines.launch

/**
 * 公有类型的埋点
 */
class CommonTrackCallbacks(private val activity: NowHomeActivity) :
    FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState)
        // Web fragments and fragments that pass isInTrack() report a view as soon as their view
        // exists, and a null track name skips the report.
        if (f is SingleWebFragment || f.isInTrack()) {
            f.getTrackName()?.let {
                ANLS.pageShow(f.viewLifecycleOwner, it)
            }
        }
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        super.onFragmentStarted(fm, f)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        LogUtils.d("NowTrack", "resume: ${f.javaClass.simpleName}")
        if (f is SingleWebFragment) {
            showAudioFloatWindowStrategy(f)
            LogUtils.d("NowTrack", "web url: ${f.arguments?.getString("url","")}")
            // A url that matches none of the listed addresses sends no page event, but the float
            // window decision above has already been started either way.
            val url = f.arguments?.getString("url","")
            when (url) {
                Constant.Net.USER_ABOUT -> ANLS.pageShow(f.viewLifecycleOwner, "aboutUsPage")
                Constant.Net.USER_AGREEMENT -> ANLS.pageShow(
                    f.viewLifecycleOwner,
                    "userAgreement"
                )
                Constant.Net.USER_PRIVATE_POLICY -> {
                    ANLS.pageShow(f.viewLifecycleOwner, "privacyPolicy")
                }
                Constant.Net.USER_BEHAVIOR_NORMS -> ANLS.pageShow(
                    f.viewLifecycleOwner,
                    "codeOfConduct"
                )
                Constant.Net.COPYRIGHT -> {
                    ANLS.pageShow(f.viewLifecycleOwner, "Copyright")
                }
                Constant.Net.USER_COMPLAINT -> ANLS.pageShow(
                    f.viewLifecycleOwner,
                    "complaintGuidelines"
                )
            }
        } else {
            // Other fragments start the float window decision only when they have a track name.
            f.getTrackName()?.let {
                ANLS.pageShow(f.viewLifecycleOwner, it)
                showAudioFloatWindowStrategy(f)
            }
        }
        super.onFragmentResumed(fm, f)
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
    }

    // 根据当前页面与播放状态决定音频悬浮窗的显示
    fun showAudioFloatWindowStrategy(f: Fragment) {
        activity.lifecycleScope.launch {
            showAudioFloatWindowStrategy(activity, f)
        }
    }
}
