/*
 * A video screen built on MediaContentFragment that turns off load-more and ignores comment-list
 * taps. initView shows the description block, hides the read-finish and share views, and shows or
 * hides the recommendation frame from the activity-scoped app config. setArticle runs the base
 * handling first, then fills the expandable description and keeps its expand button in step with
 * the text.
 */
package com.lordavik.global.app.module.video.views

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.ExpandableTextView2
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.support.utils.clickWithTrigger

class VideoContentFragment : MediaContentFragment() {

    private val homeViewModel: NowHomeViewModel by activityViewModels()

    companion object {
        // Puts the id in the arguments bundle under "articleId", which the framework restores when
        // the fragment is recreated.
        fun newInstance(articleId: String): VideoContentFragment {
            val bundle = Bundle()
            bundle.putString("articleId", articleId)
            val fragment = VideoContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override val isEnableLoadMore: Boolean
        get() = false

    /**
     * Left empty, so a tap on the comment list does nothing here.
     */
    override fun onCommentListClick() {
    }

    override fun initView(v: View) {
        v.findViewById<LinearLayout>(R.id.ly_video_desc).visibleOrGone(true)
        // The button and the text both call toggleState(true) on the same description view, so
        // either one toggles it.
        v.findViewById<SubscribeButton>(R.id.btn_video_expand_desc).clickWithTrigger {
            v.findViewById<ExpandableTextView2>(R.id.expanded_desc).toggleState(true)
        }
        v.findViewById<ExpandableTextView2>(R.id.expanded_desc).clickWithTrigger {
            v.findViewById<ExpandableTextView2>(R.id.expanded_desc).toggleState(true)
        }
        // Hides the read-finish image and label, the share button and the shared count.
        v.findViewById<ImageView>(R.id.img_article_read_finish).visibleOrGone(false)
        v.findViewById<TextView>(R.id.tv_article_read_finish).visibleOrGone(false)
        v.findViewById<LinearLayout>(R.id.btn_read_finish_share).visibleOrGone(false)
        v.findViewById<TextView>(R.id.tv_article_shared_count).visibleOrGone(false)
        v.findViewById<NestedScrollView>(R.id.scrollView).setVerticalScrollBarEnabled(false)
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed; the safe call
        // skips layouts without the recommend frame.
        homeViewModel.appConfig.observe(viewLifecycleOwner){
            v.findViewById<FrameLayout>(R.id.frag_media_recommend)?.visibleOrGone( it.isGuessYouLike())
        }

    }

    override fun setArticle(article: ArticleMeta, v: View) {
        // The base class handles the article first; the description setup below comes after it.
        super.setArticle(article, v)
        v.findViewById<ExpandableTextView2>(R.id.expanded_desc).visibleOrGone(true)
        v.findViewById<ExpandableTextView2>(R.id.expanded_desc)
            .setText(article.brief())
        // The lambda ignores its argument and reads isFullLine again, showing the expand button
        // only when isFullLine is false.
        v.findViewById<ExpandableTextView2>(R.id.expanded_desc).isFullLineChange = { isFullLine ->
            v.findViewById<SubscribeButton>(R.id.btn_video_expand_desc)
                .visibleOrGone(v.findViewById<ExpandableTextView2>(R.id.expanded_desc).isFullLine.not())
        }
        // Each animation callback sets the button's checked state to the collapsed flag, ignoring
        // progress.
        v.findViewById<ExpandableTextView2>(R.id.expanded_desc).animationListener = { collapsed, progress ->
            v.findViewById<SubscribeButton>(R.id.btn_video_expand_desc).setChecked(collapsed)
        }

    }

    /**
     * Only calls super.
     */
    override fun onDestroyView() {

        super.onDestroyView()


    }

}
