package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.AllNowNavHostFragment
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.databinding.NowUserCenterFragmentBinding
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.NowLogUtils
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.click
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.usercenter.action.Callback
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.lordavik.global.app.module.web.FeedBackPopDialog
import com.brimemex.dls.marble.common.analysis.ANLS
import org.koin.android.ext.android.inject

class UserCenterFragment : Fragment(), View.OnClickListener {

    private lateinit var binding: NowUserCenterFragmentBinding

    val router: IRouter by inject()
    val userViewModel: UserCenterViewModel by activityViewModels()
    val sharedModel: NowHomeViewModel by activityViewModels()

    companion object {
        fun newInstance() = UserCenterFragment()

        fun actionStart(from: Fragment) {
            from.findNowNavController().actionStart(R.id.UserCenterFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = NowUserCenterFragmentBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindData()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    private fun initView() {
        requireView().findViewById<View>(R.id.bg_center_settings).setOnClickListener { v: View? ->
            AllNowNavHostFragment.findNavController(this).actionStart(R.id.SettingsFragment)
        }
        requireView().findViewById<View>(R.id.bg_center_about).setOnClickListener { v: View? ->
            AboutFragment.actionStart(this)
        }
        requireView().findViewById<View>(R.id.bg_center_user_panel)
            .setOnClickListener { v: View? ->
                ANLS.forceClickClick("personalCenter", "personalInformation", "")
                val id = userViewModel.userInfo.value?.userId
                if (id != null) {
                    router.goUserDetail(id)
                }
            }
        requireView().findViewById<View>(R.id.bg_center_footprint).setOnClickListener { v: View? ->
            AllNowNavHostFragment.findNavController(this).actionStart(R.id.UserEditFragment)
        }
        // replaced right away: the footprint entry is still under development
        requireView().findViewById<View>(R.id.bg_center_footprint).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_center_close).setOnClickListener { v: View? ->
            AllNowNavHostFragment.findNavController(this).popBackStack()
        }
        requireView().findViewById<View>(R.id.bg_center_concern).setOnClickListener { v: View? ->
            ANLS.forceClickClick("personalCenter", "following", "")
            gotoFollowerList(true)
        }
        requireView().findViewById<View>(R.id.bg_center_fans).setOnClickListener { v: View? ->
            ANLS.forceClickClick("personalCenter", "follower", "")
            gotoFollowerList(false)
        }
        requireView().findViewById<View>(R.id.bg_center_feedback).setOnClickListener(this)
        requireView().findViewById<View>(R.id.bg_center_login_panel).setOnClickListener { v: View? ->
            //授权登录
            router.goUnionAuth()
        }
        requireView().findViewById<View>(R.id.bg_center_message).setOnClickListener { v: View? ->
            ANLS.forceClickClick("personalCenter", "myMessage", "")
            if (UserManager.isAuthed2Login(this)) {
                router.goNotificationCenter()
            }
        }
        requireView().findViewById<View>(R.id.bg_center_collection).setOnClickListener { v: View? ->
            if (UserManager.isAuthed2Login(this)) {
                router.goFavoriteList()
            }
        }
        requireView().findViewById<View>(R.id.bg_center_feedback).clickWithTrigger {
            ANLS.forceClickClick("personalCenter", "feedBack", "")
            if (UserManager.isAuthedFully()) {
                router.feedback()
            } else {
                FeedBackPopDialog().show(childFragmentManager, "feedback")
            }
        }
        requireView().findViewById<View>(R.id.bg_center_union_center).click {
            userViewModel.getWebTicket { r, msg ->
                if (r) {
                    router.goUnionAuth(msg)
                } else {
                    NowToastUtils.show(msg)
                }
            }
        }

    }

    private fun bindData() {
        //登录状况
        userViewModel.loginStatus.observe(viewLifecycleOwner) { it ->
            NowLogUtils.d("loginstatus = $it")
            ANLS.pageAddParam(viewLifecycleOwner, "state", if (it == true) "已登录" else "未登录")
            //未登录显示
            requireView().findViewById<Group>(R.id.group_center_login)
                .visibleOrGone(!it)
            //已登录显示
            requireView().findViewById<Group>(R.id.group_center_user_edit)
                .visibleOrGone(it)
            requireView().findViewById<Group>(R.id.group_center_union_center)
                .visibleOrGone(it)
        }
        //用户信息
        userViewModel.userInfo.observe(viewLifecycleOwner) { it ->
            NowLogUtils.d("userinfo = $it")
            binding.user = userViewModel.userInfo.value
            it?.avatar?.let {
                NowImageLoader.loadAvatar(
                    requireContext(), requireView().findViewById<ImageView>(R.id.img_center_portrait),
                    MediaInfo.instance(it.toUrlOrigin(), userViewModel.userInfo.value?.thumbnails)
                )
            }
        }

        //未读信息汇总
        userViewModel.unReadTotal.observe(viewLifecycleOwner) { total ->
            NowLogUtils.d("unreadtotal = $total")
            val count = total?.unreadMsg
            if (count != null && count > 0) {
                requireView().findViewById<TextView>(R.id.tip_center_message).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tip_center_message).text =
                    if (count > 99) "99" else count.toString()
            } else {
                requireView().findViewById<TextView>(R.id.tip_center_message).visibility =
                    View.INVISIBLE
            }
        }
    }


    override fun onResume() {
        super.onResume()

        ANLS.pageAddParam(
            viewLifecycleOwner,
            "state",
            if (userViewModel.loginStatus.value == true) "已登录" else "未登录"
        )

        //更新用户信息
        if (UserManager.isAuthedFully()) {
            userViewModel.updateSelfInfo(object : Callback {
                override fun onSuccess() {

                }

                override fun onError(msg: String) {

                }

            })
            //更新未读信息汇总
            userViewModel.getMsgUnread()
            userViewModel.getSubUnread()
        } else {
            requireView().findViewById<TextView>(R.id.tip_center_message).visibility =
                View.INVISIBLE
            requireView().findViewById<View>(R.id.tip_center_update).visibility = View.INVISIBLE

        }


    }

    /** 前往关注列表页 */
    private fun gotoFollowerList(following: Boolean) {
        val controller = findNowNavController()
        controller.actionStart(
            R.id.AuthorFollowerListFragment, bundleOf(
                "id" to userViewModel.userInfo.value?.userId?.toLong(),
                "following" to following,
                "username" to (userViewModel.userInfo.value?.name ?: "")
            )
        )
    }

    override fun onClick(v: View?) {
        NowToastUtils.show(R.string.now_developing)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
