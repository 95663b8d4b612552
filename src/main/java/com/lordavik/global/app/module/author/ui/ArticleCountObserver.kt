/*
 * Shows each new article count on the author detail fragment. Half a second later, it moves the
 * pager to its second page if there are no articles and the comment count is non-null and
 * non-zero.
 */
package com.lordavik.global.app.module.author.ui

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.lordavik.global.app.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ArticleCountObserver(private val fragment: AuthorDetailFragment, private val v: View) :
    Observer<Long> {
    override fun onChanged(count: Long) {
        fragment.showArticleCount(count)
        fragment.lifecycleScope.launch {
            // Running inside the fragment's lifecycleScope means the check reads commentCount as
            // it stands 500 ms later, and it is dropped if that scope is cancelled first.
            delay(500)
            // With no articles, switch to the comments tab if there are comments
            if (count == 0L && (fragment.vm.commentCount.value ?: 0L) != 0L) {
                v.findViewById<ViewPager2>(R.id.vp).setCurrentItem(1, true)
            }

        }
    }
}
