/*
 * Shows a paged list of authors tied to one user, either those the user follows or those following
 * the user depending on the "following" argument, and lets the viewer open an author or change
 * whether they follow them. onViewCreated copies the arguments into FollowingListViewModel, sets
 * up the adapter delegate's click callbacks, and observes vm.datas to append each new page to
 * userList. Follow results come back through vm.authorSubData as an index paired with the new
 * state. That patches one entry of userList and redraws one row. vm.queryData runs once at setup
 * and again on each load-more.
 */
package com.lordavik.global.app.module.author.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.author.vm.FollowingListViewModel
import com.lordavik.global.app.module.discover.ui.DiscoverFragment
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.utils.IErrorView
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.WithErrorHandle
import com.lordavik.global.app.module.support.utils.defaultErrorView
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brimemex.dls.marble.common.analysis.ANLS
import org.koin.android.ext.android.inject

class AuthorFollowerListFragment : Fragment(), IErrorView, WithErrorHandle by defaultErrorView {
    val vm: FollowingListViewModel by viewModels()
    val userManager: IUserManager by inject()
    val router:IRouter by inject()
    val userList = mutableListOf<IAuthor>()
    /**
     * Remembers the last page list that was appended, compared by identity, so that a repeated
     * delivery of the same LiveData value (for example when the view is recreated and the observer
     * re-attaches while userList survives) is not appended twice.
     */
    private var lastAppendedPage: Any? = null
    /**
     * One sheet is created lazily and reused for every unsubscribe prompt; its callback is
     * replaced before each show.
     */
    private val unsubFrag by lazy { UnsubscribeBottomFragment() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.now_author_follower_list, container, false)
    }

    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = WindowUtils.getScreenHeight()
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments fall back to user id 0, the following mode and an empty name.
        vm.userId = arguments?.getLong("id") ?: 0
        vm.following = arguments?.getBoolean("following") ?: true
        val userName = arguments?.getString("username") ?: ""
        val text = userName.maxLength(10)
        view.findViewById<TextView>(R.id.tv_top_title).text =  if(vm.following)  getString(R.string.now_user_following, text) else  getString(R.string.now_user_fans, text)
        view.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            findNowNavController().popBackStack()
        }
        view.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(requireContext())

         val adapter = FollowerAdapter()
         val delegate = FollowerAdapterDelegate().apply {
             // The callback receives a list position; positions below 0 or past the end of
             // userList show a toast instead of throwing.
             onItemClick = {
                 if (it < 0 || userList.lastIndex < it) {
                     NowToastUtils.show(getString(R.string.now_e_user_index_not_in_list), requireContext())
                 } else {
                     router.goUserDetail(userList[it].id.toString())
                 }
             }
             // Viewers who are not fully authenticated are sent to the auth flow. Otherwise a
             // subscribed author needs confirmation through the bottom sheet and an unsubscribed
             // one is followed directly. The position is passed to the view model so its result
             // can be matched back through authorSubData.
             onSubClick = {
                 if (userManager.isAuthedFully()) {
                     if (it < 0 || userList.lastIndex < it) {
                         NowToastUtils.show(getString(R.string.now_e_user_index_not_in_list), requireContext())
                     } else {
                         val user = userList[it]
                         if (user.subscribed) {
                             // The callback is reassigned on every click so it captures the
                             // current author and position, not those of an earlier click.
                             unsubFrag.unsubscribe = {
                                 vm.unfollowAuthor(user.id, it)
                             }
                             unsubFrag.show(childFragmentManager,"unsub")
                         } else {
                             vm.followAuthor(user.id, it)
                         }
                     }

                 } else {
                     router.goUnionAuth()
                 }
             }
        }
        adapter.addDelegate(delegate)
        adapter.setItems(userList)
        view.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        view.findViewById<AllNowRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            vm.queryData()
        }

        vm.datas.observe(viewLifecycleOwner) {
                // Logs the page number and user id on every emission, including empty ones.
                ANLS.pageAddParam(viewLifecycleOwner,"newPageNum",vm.page.toString(),"UserID",vm.userId.toString())
            // A non-empty page is appended. An empty page is treated as the end of the data, so
            // load-more is closed with no more data.
            if (it.isNotEmpty()) {
                view.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMore()
                if (it !== lastAppendedPage) {
                    userList.addAll(it)
                    lastAppendedPage = it
                }
                adapter.notifyDataSetChanged()
            } else {
                // The empty layouts appear only when nothing was ever loaded. Viewing your own
                // following list shows a prompt that leads to DiscoverFragment, and any other list
                // shows the generic empty layout.
                if (userList.isEmpty()) {
                    val userId = vm.userId
                    // Uses -1 when there is no user info or its id is not numeric.
                    val mUserId = UserManager.userinfo.value?.userId?.toLongOrNull() ?: -1
                    if ( userId == mUserId && vm.following ) {
                        view.findViewById<TextView>(R.id.txt_emptyView_tip).text = getString(R.string.now_no_follow_author)
                        view.findViewById<TextView>(R.id.txt_emptyView_btn).text = getString(R.string.now_follow_text)
                        view.findViewById<TextView>(R.id.txt_emptyView_btn).setOnClickListener {
                            DiscoverFragment.actionStart(this@AuthorFollowerListFragment)
                        }
                        view.findViewById<View>(R.id.my_sub_empty_view).visibleOrGone(true)
                    } else {
                        view.findViewById<LinearLayout>(R.id.ly_no_article).visibleOrGone(true)
                    }
                } else {
                    view.findViewById<LinearLayout>(R.id.ly_no_article).visibleOrGone(false)
                    view.findViewById<View>(R.id.my_sub_empty_view).visibleOrGone(false)
                }
                view.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
            }
        }
        vm.authorSubData.observe(viewLifecycleOwner) {
            // Results whose index is outside the current list are ignored. The new state is passed
            // as the change payload so the adapter can update only the follow state of that row.
            if (it.first in 0..userList.lastIndex) {
                userList[it.first].subscribed = it.second
                adapter.notifyItemChanged(it.first, it.second)
                // mark the follow state as changed for the previous page
                router.savePreResult("follow", true)
            }
        }

        // Errors emitted on vm.errorData are shown through getDefaultErrorView for as long as the
        // view lifecycle lasts.
        bindErrorView(requireContext(), vm.errorData,viewLifecycleOwner,this)

        vm.queryData()
    }

    /**
     * Puts the tip on the layout's ErrorView and returns that view. Both calls yield null once the
     * fragment has no view.
     */
    override fun getDefaultErrorView(tips: String?): View? {
        view?.findViewById<ErrorView>(R.id.error_view)?.setErrorTip(tips)
        return view?.findViewById<ErrorView>(R.id.error_view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
