/*
 * Backs a two-page ViewPager2 with fragments built from the same articleId: video content first,
 * then embedded hot comments, which also receive the nullable commentId.
 */
package com.lordavik.global.app.module.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lordavik.global.app.module.article.detail.ui.HotCommentsFragment
import com.lordavik.global.app.module.video.views.VideoContentFragment

class VideoPageFragmentAdapter(
    val articleId: String,
    val commentId: String?,
    val fragmentManager: FragmentManager,
    val lifecycle: Lifecycle,
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        // Position 0 is the video page, and every other position falls to the comments branch.
        return if(position == 0){
            VideoContentFragment.newInstance(articleId)
        }else{

            HotCommentsFragment.newEmbeddedInstance(articleId,commentId)

        }
    }

    override fun getItemCount(): Int {
        return 2
    }
}
