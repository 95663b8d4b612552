/*
 * Click callback for a recommended tag on the home page. It logs the tag's id, feed position and
 * title, then opens the tag detail screen through the nav controller of the adapter's fragment.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.AllNowNavHostFragment
import com.lordavik.global.app.R
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.brimemex.dls.marble.common.analysis.ANLS

internal class TagRecommendClickHandler(val article: ArticleVO, val adapter: HomePagerAdapter, val itemView: View, val position: Int, val item: ArticleVO) : Function1<View, Unit> {


    /**
     * With position 7 and recommendListSzie 4, feedID is the string "4".
     */
    override fun invoke(it: View) {
        // feedID uses the same position minus recommendListSzie plus 1 formula, passed as a
        // string. A null topicId is logged as empty.
        ANLS.forceClickClick("homePage", "tagRecommend", "name", "tagID", article.topicId.orEmpty(), "feedID", (position - adapter.recommendListSzie + 1).toString(), "tagName", article.topicTitle)
        // The tag detail screen gets the same empty-string fallback when topicId is null.
        AllNowNavHostFragment.findNavController(adapter.mFragment).actionStart(
            R.id.go_tag_detail,
            bundleOf(
                "id" to article.topicId.orEmpty()
            )
        )
    }
}
