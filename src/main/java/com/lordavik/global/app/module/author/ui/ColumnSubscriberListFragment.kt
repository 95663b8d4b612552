/*
 * Shows a paged list of a column's or topic's subscribers, from which the user can open a
 * subscriber's profile or follow and unfollow them. onViewCreated builds a FollowerAdapter whose
 * items are this fragment's userList, so each change to that list must be followed by a notify
 * call before the rows refresh. Three view-model streams drive the screen: datas appends pages and
 * ends load-more, authorSubData updates one row's subscribed flag, and errorData shows toasts.
 * vm.isColumn and vm.columnOrTopicId are set before the first queryData call.
 */
package com.lordavik.global.app.module.author.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basemanager.IUserManager
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.author.vm.SubscriberListViewModel
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import org.koin.android.ext.android.inject

/**
 * 专栏订阅列表页
 */
open class ColumnSubscriberListFragment : Fragment() {
    val vm: SubscriberListViewModel by viewModels()
    val userManager: IUserManager by inject()
    val router: IRouter by inject()
    /**
     * Holds every page received so far; positions from clicks and from authorSubData index into
     * this same list.
     */
    val userList = mutableListOf<IAuthor>()
    // The batch most recently added to userList; a recreated view is given it again.
    private var lastAppendedBatch: Any? = null
    /**
     * One dialog instance is reused; its unsubscribe callback is replaced on each tap so it acts
     * on the user just tapped.
     */
    private val unsubFrag by lazy { UnsubscribeBottomFragment() }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.now_author_follower_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.isColumn = isColumnPage()
        val columnIdStr = arguments?.getString("id") ?: ""
        // A missing or non-numeric "id" argument becomes 0, for example "abc" gives 0.
        vm.columnOrTopicId = columnIdStr.toLongOrNull()?:0
        view.findViewById<TextView>(R.id.tv_top_title).text = "订阅的人"
        view.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            findNowNavController().popBackStack()
        }
        val rvSubscribe = view.findViewById<RecyclerView>(R.id.rv)
        rvSubscribe.layoutManager = LinearLayoutManager(requireContext())
        val delManager = FollowerAdapter().apply {
            val followerDelegate = FollowerAdapterDelegate()
            followerDelegate.onItemClick = {
                if (it !in userList.indices) {
                    NowToastUtils.show(getString(R.string.now_e_user_index_not_in_list), requireContext())
                } else {
                    val userId = userList[it].id
                    router.goUserDetail(userId.toString())
                }
            }
            followerDelegate.onSubClick = {
                if (userManager.isAuthedFully()) {
                    if (it !in userList.indices) {
                        NowToastUtils.show(getString(R.string.now_e_user_index_not_in_list), requireContext())
                    } else {
                        val user = userList[it]
                        if (user.subscribed) {
                            unsubFrag.unsubscribe = {
                                vm.unfollowAuthor(user.id, it)
                            }
                            unsubFrag.show(childFragmentManager, "unsub")
                        } else {
                            vm.followAuthor(user.id, it)
                        }
                    }
                } else {
                    router.goUnionAuth()
                }
            }

            addDelegate(followerDelegate)
            items = userList
        }

        rvSubscribe.adapter = delManager
        val refreshFL = view.findViewById<AllNowRefreshLayout>(R.id.srl)
        refreshFL.setOnLoadMoreListener {
            vm.queryData()
        }
        vm.datas.observe(viewLifecycleOwner) { followerList ->
            if (followerList.isNotEmpty()) {
                view.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMore()
                // LiveData gives its last value again to a new view's observer, so the reference
                // check stops the same batch being appended twice.
                if (followerList !== lastAppendedBatch) {
                    lastAppendedBatch = followerList
                    userList.addAll(followerList)
                }
                delManager.notifyDataSetChanged()
            } else {
                // An empty batch after earlier pages means the end of the list, so the empty
                // placeholders stay hidden; with no rows at all they are left as the layout shows
                // them.
                if (userList.isNotEmpty()) {
                    view.findViewById<LinearLayout>(R.id.ly_no_article).visibleOrGone(false)
                    view.findViewById<View>(R.id.my_sub_empty_view).visibleOrGone(false)
                }
                view.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
            }
        }
        vm.authorSubData.observe(viewLifecycleOwner) { pair ->
            if (pair.first !in userList.indices) {
                return@observe
            }
            userList[pair.first].subscribed = pair.second
            delManager.notifyItemChanged(pair.first, pair.second)
            // Records a "follow" result through the router whenever a subscription state is
            // applied.
            router.savePreResult("follow", true)
        }
        vm.errorData.observe(viewLifecycleOwner) {
            // Only errors whose code is 0 are shown; other codes are dropped here.
            if (it.first == 0) {
                NowToastUtils.show(it.second, requireContext())
            }
        }
        vm.queryData()
    }

    /**
     * Subclasses can return false; the value is passed to vm.isColumn before the first query.
     */
    open fun isColumnPage(): Boolean = true
}
