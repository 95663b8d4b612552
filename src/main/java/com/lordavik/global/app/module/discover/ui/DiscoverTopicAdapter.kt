/*
 * Renders each item of the adapter, a list of DiscoverEntry topics, as one page of topic cards
 * inside topic_layout. Binding first sizes the page container by its position, then inflates a
 * card per topic and fills in the title, the formatted follow count and a rounded cover image. The
 * subscribe button and the card itself are bound to action objects that get the topic, the
 * adapter, the holder and the page position. Every page shares one view type and one layout.
 */
package com.lordavik.global.app.module.discover.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.discover.model.bean.DiscoverEntry
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class DiscoverTopicAdapter(val fragment: DiscoverFragment, val recyclerView: RecyclerView) : AllNowAdapter<List<DiscoverEntry>>() {

    /**
     * Every item reports view type 0, so all pages use the single layout returned by
     * getViewHolderResId.
     */
    override fun getItemViewType(item: List<DiscoverEntry>)= 0


    override fun getViewHolderResId(parent: ViewGroup, viewType: Int) = R.layout.now_item_discover_topic

    override fun onBindViewHolder(holder: AllNowViewHolder, ps: Int) {
        // Nothing is bound while itemList is null.
        val list = itemList ?: return
        with(holder.itemView) {
            val topicList = list[ps]
            val layout = findViewById<LinearLayout>(R.id.topic_layout)
            // The last page has no end margin; a single page fills the whole width
            val lp = (layout.layoutParams as ViewGroup.MarginLayoutParams)
            // With three pages, index 2 gets end margin 0 and a fixed height of 300dp, while
            // indices 0 and 1 get a 10dp end margin and keep their height; only a lone page at
            // index 0 gets MATCH_PARENT width instead.
            if (ps == list.lastIndex) {
                lp.marginEnd = 0
                if (ps == 0) {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    lp.height = dp2pxInSize(fragment.requireContext(), 300.0f)
                }
            } else {
                lp.marginEnd = dp2pxInSize(fragment.requireContext(), 10.0f)
            }
            // The params are set back on the view so that the changed margin and size are applied.
            layout.layoutParams = lp
            // One card is inflated per topic in the page; any cards topic_layout already holds
            // are removed first.
            layout.removeAllViews()
            for (topic in topicList) {
                val item_view = LayoutInflater.from(fragment.context)
                    .inflate(R.layout.now_item_subscribe_module_topic, layout, false)
                layout.addView(item_view)
                val ivCover = item_view.findViewById<ImageView>(R.id.iv_cover)
                val btnSub = item_view.findViewById<ImageView>(R.id.btn_topic_subscribe)
                val tvTitle = item_view.findViewById<TextView>(R.id.txt_title)
                val tvFollowCount = item_view.findViewById<TextView>(R.id.tv_followCount)
                tvTitle.text = topic.name
                // The follow text is formatted from subscribeNum with the now_discover_follow
                // string, then passed through TypefaceUtil.numberAsDIN before it is shown.
                tvFollowCount.text = TypefaceUtil.numberAsDIN(fragment.requireContext(),
                    ResUtils.getString(
                        R.string.now_discover_follow,
                        topic.subscribeNum
                    ))
                val imgUrl = topic.coverImage
                // The cover is loaded from the origin form of coverImage together with the topic
                // thumbnails. It is center-cropped, then given 8 px rounded corners on all four
                // corners with no margin, and the request times out after 30 * 1000 = 30000 ms.
                NowImageLoader.loadImageMedia(
                    fragment.requireContext(), ivCover, MediaInfo.instance(
                        imgUrl.toUrlOrigin(),
                        topic.thumbnails
                    ),
                    option = RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(), RoundedCornersTransformation(
                                8,
                                0, RoundedCornersTransformation.CornerType.ALL
                            )
                        )).timeout(30 * 1000)
                )
                // The selected state follows isHasSubscribe, so the button shows the topic's
                // current subscription state.
                btnSub.isSelected = topic.isHasSubscribe
                // The subscribe action gets the button, the topic and its follow-count view, along
                // with the adapter, the holder and the page position.
                btnSub.clickWithTrigger(block =
                    TopicSubscribeAction(btnSub, topic, tvFollowCount, this@DiscoverTopicAdapter, holder, ps)
                )
                // 专题点击
                item_view.clickWithTrigger(block = TopicTagClickAction(topic, this@DiscoverTopicAdapter, holder, ps))
            }
        }
    }
}
