/*
 * Wires one NotificationCenterTabFragment per MsgGroupType into a ViewPager2 and routes all data
 * through the shared NotificationCenterViewModel. Tabs ask the view model for more through
 * onLoadMore and for a query with the flag true through onPageShow. List data, unread counts and
 * errors come back as LiveData, which the fragment hands to the tab at the same index. Everything
 * is indexed by MsgGroupType ordinal, so the titles list and both LiveData lists must keep the
 * enum's order.
 */
package com.lordavik.global.app.module.notification.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MsgGroupType
import com.lordavik.global.app.module.notification.model.NotificationCenterViewModel
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 消息中心: comments, likes, fans and notices, one tab each. The "type" argument (a MsgGroupType
 * name) picks the first tab; without it the first tab with unread messages is shown.
 */
class NotificationCenterFragment : Fragment() {

    private val vm by viewModels<NotificationCenterViewModel>()
    /**
     * Built once per fragment instance in enum order, so tabs[i] is the page for ordinal i. Their
     * callbacks are set again on each onViewCreated.
     */
    private val tabs = MsgGroupType.values().map { NotificationCenterTabFragment.newInstance(it.ordinal) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.now_fragment_notification_center, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.img_back).setOnClickListener { findNowNavController().popBackStack() }
        tabs.forEach {
            it.onLoadMore = { type -> vm.query(type) }
            it.onPageShow = { type -> vm.query(type, true) }
        }
        val vp = view.findViewById<ViewPager2>(R.id.vp_notification)
        vp.adapter = NotificationCenterTabAdapter(this, tabs)
        // All pages stay alive, so each tab keeps its list and still receives updateData while off
        // screen.
        vp.offscreenPageLimit = tabs.size
        // This order must match MsgGroupType and the LiveData lists below, since one position
        // indexes all three.
        val titles = listOf("评论", "赞", "粉丝", "通知")
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tab_notification), vp) { tab, position ->
            tab.customView = layoutInflater.inflate(R.layout.common_tab_item, null).apply {
                findViewById<TextView>(R.id.tv_title).text = titles[position]
            }
        }.attach()
        // showPage runs on every page change, whether it comes from a swipe, a tab tap or
        // setCurrentItem.
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs[position].showPage()
            }
        })

        listOf(vm.moreCommentData, vm.moreBeLikedData, vm.moreFollowers, vm.moreAlertData).forEachIndexed { i, data ->
            data.observe(viewLifecycleOwner) { tabs[i].updateData(it) }
        }
        listOf(vm.newCommentCount, vm.newBeLikedCount, vm.newFollowersCount, vm.newAlertCount).forEachIndexed { i, count ->
            count.observe(viewLifecycleOwner) { showCount(i, it) }
        }
        // The pair's first value is a 1-based tab number, so 1 marks the error view of tabs[0]. A
        // value of 0, or one past the tab count, shows the message as a toast instead.
        vm.errorData.observe(viewLifecycleOwner) {
            if (it.first in 1..tabs.size) tabs[it.first - 1].showErrorView() else NowToastUtils.show(it.second)
        }
        val type = arguments?.getString("type")
        val first = MsgGroupType.values().firstOrNull { it.name == type }
        // An explicit type takes priority, and pageJump is then never observed, so the
        // unread-based jump cannot override it. An unknown or missing type falls back to pageJump.
        if (first != null) {
            vp.setCurrentItem(first.ordinal, false)
        } else {
            vm.pageJump.observe(viewLifecycleOwner) { vp.setCurrentItem(it, false) }
        }
        // Runs on every view creation, after all observers are attached, so its results reach the
        // counts and pageJump.
        vm.queryUnRead()
    }

    private fun showCount(position: Int, count: Long) {
        // Returns quietly when the view, the tab or its custom view is not there yet.
        val tv = view?.findViewById<TabLayout>(R.id.tab_notification)?.getTabAt(position)
            ?.customView?.findViewById<TextView>(R.id.tv_count) ?: return
        // Counts above 99 show as 99+; a count of zero or below hides the badge.
        tv.text = if (count > 99) "99+" else count.toString()
        tv.visibleOrGone(count > 0)
    }
}
