/*
 * Builds the video detail page after a short pause. It shows the background and the player's
 * loading state, installs a two-page pager with custom tab views, seeks the player whenever the
 * ViewModel emits a read record, and shows the comment bar. When the arguments carry a non-blank
 * commentId, it then opens the second tab.
 */
package com.lordavik.global.app.module.video

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.delay

internal class VideoPageSetup(private val fragment: NowVideoFragment) {
    suspend fun setUp() {
        delay(500)
        fragment.requireView().findViewById<View>(R.id.bg_video).visibleOrGone(true)
        fragment.curPlay.showLoading()
        // The mediator indexes this list by tab position, so there must be one title for each
        // pager page.
        val tabTitle = listOf("简介", "评论")
        
        val commentId = fragment
            .arguments?.getString("commentId")
        // A limit of 2 keeps both pages alive while they are off screen.
        fragment.requireView().findViewById<ViewPager2>(R.id.vp).offscreenPageLimit = 2
        
        fragment.requireView().findViewById<ViewPager2>(R.id.vp).apply {
            
            adapter = VideoPageFragmentAdapter(
                fragment.vm.articleId,
                commentId,
                fragment.childFragmentManager,
                fragment.lifecycle
            )
        }
        TabLayoutMediator(
            fragment.requireView().findViewById<TabLayout>(R.id.ly_tab),
            fragment.requireView().findViewById<ViewPager2>(R.id.vp)
        ) { tab, pos ->
            val tabView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.now_comments_custom_tab, null, false)
            tab.customView = tabView
            // Every tab view is also added to the fragment's tabViews list, in tab order.
            fragment.tabViews.add(tabView)
            tabView.findViewById<TextView>(R.id.tv).text = tabTitle[pos]
            tabView.findViewById<TextView>(R.id.tv_count).typeface =
                Typeface.createFromAsset(fragment.requireContext().assets, "fonts/DIN_Alternate_Bold.ttf")
        }.attach()

        fragment.vm.readRecordEvent.observe(fragment.viewLifecycleOwner) {
            fragment.curPlay.seekTo(it)
        }
        fragment.commentBar()
        delay(500)
        // Open the comments tab when started for a specific comment
        if (commentId.isNullOrBlank()) return
        // Index 1 is the comments tab, the second title above.
        fragment.switchTab(1)
    }
}
