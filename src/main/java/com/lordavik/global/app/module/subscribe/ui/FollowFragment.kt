/*
 * Shows a two-page tab screen, "all" and "unread", with one FollowTypeFragment per page, and swaps
 * it for a no-login view based on the activity's shared login status. The page and title lists are
 * built side by side, so index i of each describes the same tab, and are handed to a ViewPager
 * adapter that the tab strip is then linked to. Visibility follows the loginStatus LiveData and
 * the login button. On each pause, the current login state and user fields are attached to the
 * page through ANLS.
 */
package com.lordavik.global.app.module.subscribe.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.xTabLayout.XTabLayout
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.adapter.TabFragmentPagerAdapter
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.brimemex.dls.marble.common.analysis.ANLS

class FollowFragment : Fragment() {
    /**
     * Scoped to the host activity, so loginStatus is the same instance that other fragments of
     * that activity observe.
     */
    private val userViewModel: UserCenterViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_follow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The click is reported through ANLS before navigating to the MySubscribeFragment
        // destination.
        requireView().findViewById<ImageView>(R.id.img_follow_myFollow).setOnClickListener {
            ANLS.forceClickClick("followPage", "mySubscribe", "")
            findNowNavController().actionStart(R.id.MySubscribeFragment)
        }

        // Filled in parallel with titleIds, so position i pairs page i with title i in the
        // adapter.
        val fragments = mutableListOf<Fragment>()
        val titleIds = mutableListOf<String>()

        // Tab 0: all, tab 1: unread
        val lst = 0 until 2

        lst.forEach {
            when (it) {
                0 -> {
                    titleIds.add(ResUtils.getString(R.string.now_all))
                }
                1 -> {
                    titleIds.add(ResUtils.getString(R.string.now_unread))
                }
                else -> {
                    titleIds.add("")
                }
            }

            // Each page gets its tab index, 0 for all and 1 for unread.
            fragments.add(FollowTypeFragment.newInstance(it))
        }

        // Uses childFragmentManager because the pages are nested inside this fragment.
        requireView().findViewById<ViewPager>(R.id.vp_follow).adapter =
            TabFragmentPagerAdapter(childFragmentManager, fragments, titleIds)


        // The selected tab's text gets the zhong_hei font and a deselected tab's text gets
        // xian_hei, so the current tab stands out; the font is loaded on every switch.
        requireView().findViewById<XTabLayout>(R.id.tabLayout_follow)
            .addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: XTabLayout.Tab?) {
                }

                override fun onTabSelected(tab: XTabLayout.Tab?) {
                    tab?.textView?.typeface =
                        ResourcesCompat.getFont(requireContext(), R.font.now_fzlt_zhong_hei)
                }

                override fun onTabUnselected(tab: XTabLayout.Tab?) {
                    tab?.textView?.typeface =
                        ResourcesCompat.getFont(requireContext(), R.font.now_fzlt_xian_hei)
                }
            })

        requireView().findViewById<XTabLayout>(R.id.tabLayout_follow)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp_follow))

        // Tied to viewLifecycleOwner, so the observer goes away with the view; if a value is
        // already set, it is delivered on start and sets the first visibility.
        userViewModel.loginStatus.observe(viewLifecycleOwner, Observer {
            if (!it) {
                onNoLoginView()
            } else {
                onLoginView()
            }
        })

        requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener {
            // When this returns true, the logged-in layout is shown at once instead of waiting for
            // loginStatus to change.
            if (UserManager.isAuthed2Login(this@FollowFragment)) {
                onLoginView()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A null status counts as logged out, because only true takes this branch.
        if (userViewModel.loginStatus.value == true) {
            val value: SelfInfo? = UserManager.userinfo.value
            // With a null userinfo, value?.userId.toString() yields the string "null", so the keys
            // are still sent.
            ANLS.pageAddParam(
                viewLifecycleOwner,
                "state",
                "log_in",
                "userID",
                value?.userId.toString(),
                "userName",
                value?.name.toString()
            )
        } else {
            ANLS.pageAddParam(viewLifecycleOwner, "state", "log_out")
        }
    }

    /**
     * Mirror of onLoginView: exactly one of the top group plus pager, or the no-login view, is
     * visible at a time.
     */
    private fun onNoLoginView() {
        requireView().findViewById<Group>(R.id.group_follow_top).visibleOrGone(false)
        requireView().findViewById<ViewPager>(R.id.vp_follow).visibleOrGone(false)
        requireView().findViewById<View>(R.id.view_no_login).visibleOrGone(true)
    }

    private fun onLoginView() {
        requireView().findViewById<Group>(R.id.group_follow_top).visibleOrGone(true)
        requireView().findViewById<ViewPager>(R.id.vp_follow).visibleOrGone(true)
        requireView().findViewById<View>(R.id.view_no_login).visibleOrGone(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
