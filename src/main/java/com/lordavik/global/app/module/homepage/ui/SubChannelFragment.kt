/*
 * Shows the feed of one home-page sub-channel as a vertical list whose rows are built by the
 * nested adapter from each item's type string. During view setup the fragment asks
 * HomePageViewModel for the channel's first page and wires the footer so that reaching the end of
 * the list asks for the next page; pull-to-refresh is switched off. The fragment then observes the
 * view model, takes the feed entry whose channelID matches this channel, and appends its articles
 * to the adapter. The adapter maps each type to a view type and layout and binds rows with nested
 * horizontal lists, a topic banner, avatar loading, analytics events and article-detail
 * navigation.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.homepage.adapter.ChannelColumnAdapter
import com.lordavik.global.app.module.homepage.adapter.ChannelGuessAdapter
import com.lordavik.global.app.module.homepage.adapter.ChannelTopicAdapter
import com.lordavik.global.app.module.homepage.adapter.RecommendAuthorAdapter
import com.lordavik.global.app.module.homepage.model.bean.ArticleTypeEnum
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.viewmodel.HomePageViewModel
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.ui.RecyclerViewAtViewPager2
import com.lordavik.global.app.module.support.ui.base.NowBaseFragment
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.getAuthorString
import com.lordavik.global.app.module.support.utils.setMediaInfo
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.widget.allnowrefresh.footer.AllNowFooter
import com.lordavik.global.app.utils.AllNowCompositionAvatarView
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.now_fragment_sub_channel.*
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Hosts one sub-channel; channelItem supplies the id used for every feed request and for picking
 * this channel's entry out of the shared feed list, and it is also passed to the adapter for
 * analytics and navigation.
 */
class SubChannelFragment(val channelItem: NowHomeChannels) : NowBaseFragment(){
    /**
     * Scoped to this fragment by viewModels(), so each sub-channel page owns its own feed state
     * and paging.
     */
    val homeViewModel : HomePageViewModel by viewModels()

    /**
     * Built when the fragment is constructed, before any view exists, and kept for the fragment's
     * whole life; rows added in initData accumulate in it across loads.
     */
    val adapter: SubChannelAdapter = SubChannelAdapter(this, channelItem)

    override fun initView() {
        // Starts the first page request; the result arrives through channelFeedList, which
        // initData observes.
        homeViewModel.getChannelFeed(channelItem.id)
        refresh_channel.setRefreshFooter(AllNowFooter(requireContext()))
        // Only paging is used: refresh is disabled, so the empty onRefresh below is never reached
        // from a pull gesture.
        refresh_channel.setEnableRefresh(false)
        // Keeps the footer visible under the last row once finishLoadMoreWithNoMoreData has been
        // called, so the end-of-list state stays on screen.
        refresh_channel.setEnableFooterFollowWhenNoMoreData(true)

        refresh_channel.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Each load-more asks for the next page of the same channel; the reply comes back
                // through the same channelFeedList observer, which appends it.
                homeViewModel.loadMoreChannelFeed(channelItem.id)
            }

        })

        // The layout manager must be set before the adapter so the list can lay out rows as soon
        // as items are added.
        rv_sub_channel.layoutManager = LinearLayoutManager(requireContext())

        rv_sub_channel.adapter = adapter
    }

    /**
     * Both observers use the fragment itself as lifecycle owner, so they stay registered for the
     * fragment's lifetime rather than the view's.
     */
    override fun initData() {
        homeViewModel.endData.observe(
            this,
            Observer { end ->
                if (end) {
                    // Marks the end of the feed; once set, the footer stops offering further
                    // load-more calls.
                    refresh_channel.finishLoadMoreWithNoMoreData()
                }
            })
        // The feed list can hold entries for several channels, so only the one whose channelID
        // equals this channel's id is used; a null or empty list, or no matching entry, adds
        // nothing.
        homeViewModel.channelFeedList.observe(this, Observer {  nowHomeChannelFeedVOS ->
            if ((nowHomeChannelFeedVOS?.size ?: 0) > 0) {
                nowHomeChannelFeedVOS.firstOrNull {
                    it.channelID == channelItem.id
                }?.also { nowHomeChannelFeedVO ->
                    nowHomeChannelFeedVO.articleList?.also { adapter.add(it) }
                }
            }
            // Runs for every emission, even an empty or non-matching one, so the footer never
            // stays stuck in its loading state.
            refresh_channel.finishLoadMore()
            // Hides the first-load animation after the first emission; later emissions just hide
            // it again.
            gif_loading.visibleOrGone(false)
        })
    }

    /**
     * Supplies the layout that NowBaseFragment inflates; the refresh_channel, rv_sub_channel and
     * gif_loading views used above come from it.
     */
    override fun getResourceId(): Int {
        return R.layout.now_fragment_sub_channel
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Binds feed rows of several kinds into one list. getItemViewType turns an item's type string
     * into a number from 0 to 6 (or -1), getViewHolderResId turns that number into a layout, and
     * onBindViewHolder fills the views with a second switch on the same strings, so all three must
     * be kept in step when a kind is added.
     */
    class SubChannelAdapter(val fragment: Fragment, val channelItem: NowHomeChannels) : AllNowAdapter<ArticleVO>(),
        KoinComponent {

        /**
         * Lazy, so the parent is read on first use, after the fragment is attached, and then
         * cached; clicks prefer its view lifecycle owner and fall back to the fragment's own.
         */
        val parentFragment: Fragment? by lazy {
            fragment.parentFragment
        }
        /**
         * Injected through Koin because the adapter implements KoinComponent.
         */
        val router: IRouter by inject()
        /**
         * One instance handles every row's navigation to article detail.
         */
        val articleDetailModel = ArticleDetailModel()

        /**
         * Unknown types map to -1, which getViewHolderResId renders with the empty layout; for
         * example a ghn_topic_002 item gives 3 and the topic layout.
         */
        override fun getItemViewType(item: ArticleVO): Int {
            return when (item.type) {
                ArticleTypeEnum.ghn_article_003.toString() -> {
                    0
                }
                ArticleTypeEnum.ghn_article_002.toString() -> {
                    1
                }
                ArticleTypeEnum.ghn_column_001.toString() -> {
                    2
                }
                ArticleTypeEnum.ghn_topic_002.toString() -> {
                    3
                }
                ArticleTypeEnum.ghn_recommendC.toString() -> {
                    4
                }
                ArticleTypeEnum.ghn_author_001.toString() -> {
                    5
                }
                ArticleTypeEnum.ghn_banner_001.toString() -> {
                    6
                }
                else -> {
                    -1

                }
            }
        }

        /**
         * Shared by the column and guess lists: every child except the first gets a 10dp left gap,
         * so items are spaced apart while the first sits flush with the row's edge.
         */
        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // getChildAdapterPosition can return NO_POSITION (-1) while a child is being
                // removed, which falls into the zero-offset branch.
                if (position > 0) {
                    outRect.left = dp2pxInSize(fragment.requireContext(), 10f)
                } else {
                    outRect.left = 0
                }
            }
        }



        override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
            val view = holder.itemView
            // itemList is nullable, so a missing list or a null element leaves the recycled row as
            // it was.
            val item = itemList?.get(position)
            val context = view.context
            when {
                item == null -> Unit
                else -> when (item.type) {
                    // Single-image article row: cover cropped to fill with 4dp corners and a 30000
                    // ms request timeout, plus first-author avatar, counts, relative publish time
                    // and a coloured tag.
                    ArticleTypeEnum.ghn_article_003.toString() -> {  //单图文章
                        NowImageLoader.loadImageMedia(context,
                            view.findViewById(R.id.img_channel_article),
                            MediaInfo.instance(item.coverImg.toUrlOrigin(), item.thumbnails),
                            size = 1,
                            option = RequestOptions.bitmapTransform(
                                MultiTransformation<Bitmap>(
                                    CenterCrop(),
                                    RoundedCorners(ResUtils.dp2pxInOffset(4f))
                                )
                            ).timeout(30000))

                        // Only the first author's avatar is shown; an empty authorList passes
                        // nulls into MediaInfo.instance.
                        NowImageLoader.loadAvatar(context, view.findViewById(R.id.img_channel_author), MediaInfo.instance(item.authorList.firstOrNull()?.avatar, item.authorList.firstOrNull()?.thumbnails)) //头像

                        (view.findViewById(R.id.tv_channel_author) as TextView).text = item.getAuthorString() //名字
                        (view.findViewById(R.id.tv_channel_title) as TextView).text = item.title //标题
                        (view.findViewById(R.id.tv_channel_comment) as TextView).text =
                            TypefaceUtil.numberAsDIN(
                                context,
                                ResUtils.getString(R.string.now_item_follow_comment, item.commentNum)
                            )// 评论数
                        (view.findViewById(R.id.tv_channel_like) as TextView).text =
                            TypefaceUtil.numberAsDIN(
                                context,
                                ResUtils.getString(R.string.now_item_follow_like, item.likeNum)
                            ) //点赞数
                        (view.findViewById(R.id.tv_channel_time) as TextView).text =
                            TypefaceUtil.numberAsDIN(
                                context,
                                TimeUtils.dateStringToDate(item.publishTime).toExperienceTimeDescribe()
                            ) //时间

                        val tvTag = (view.findViewById(R.id.tv_channel_tag) as TextView)
                        // Three known tag strings each get their own background tint and text
                        // colour; any other value, including an empty one, hides the tag so a
                        // recycled row cannot keep an old label.
                        when (item.recommendTagType) {
                            "活动" -> {
                                tvTag.visibleOrGone(true)
                                tvTag.text = item.recommendTagType
                                tvTag.backgroundTintList =
                                    ColorStateList.valueOf(ResUtils.getColor(R.color.now_allNow_bg_FF7B70))
                                tvTag.setTextColor(ResUtils.getColor(R.color.now_white))
                            }
                            "推荐" -> {
                                tvTag.visibleOrGone(true)
                                tvTag.text = item.recommendTagType
                                tvTag.backgroundTintList =
                                    ColorStateList.valueOf(ResUtils.getColor(R.color.allNow_std))
                                tvTag.setTextColor(ResUtils.getColor(R.color.now_black))
                            }
                            "推广" -> {
                                tvTag.visibleOrGone(true)
                                tvTag.text = item.recommendTagType
                                tvTag.backgroundTintList =
                                    ColorStateList.valueOf(ResUtils.getColor(R.color.now_allNow_bg_82B2F1))
                                tvTag.setTextColor(ResUtils.getColor(R.color.now_white))
                            }
                            else -> {
                                tvTag.visibleOrGone(false)
                            }
                        }

                        // Opens article detail; the lifecycle owner is the parent fragment's view
                        // owner when a parent exists, otherwise this fragment's, and
                        // isRecommendTab is set to true for this row type.
                        view.clickWithTrigger {
                            articleDetailModel.onArticleDetail(
                                context,
                                item,
                                null,
                                0,
                                null,
                                null,
                                parentFragment?.viewLifecycleOwner ?: this.fragment.viewLifecycleOwner,
                                channelItem,
                                isRecommendTab = true
                            )
                        }
                    }
                    ArticleTypeEnum.ghn_article_002.toString() -> { //长视频
                        // Radius in pixels for 4dp, used only for the two top corners.
                        val radius = ResUtils.dp2pxInOffset(4f).toFloat()
                        // GranularRoundedCorners takes top-left, top-right, bottom-right and
                        // bottom-left radii, so the cover is rounded only along its top edge and
                        // meets the text below squarely.
                        NowImageLoader.loadImageMedia(context,
                            view.findViewById(R.id.img_channel_media),
                            MediaInfo.instance(item.coverImg.toUrlOrigin(), item.thumbnails),
                            size = 3,
                            option = RequestOptions.bitmapTransform(MultiTransformation<Bitmap>(
                                CenterCrop(), GranularRoundedCorners(radius, radius, 0f, 0f)
                            )).timeout(30000))

                        (view.findViewById(R.id.tv_channel_media_duration) as TextView).setMediaInfo(
                            item.mediaType,
                            item.mediaDuration * 1000,
                            item.mediaSize
                        ) //时长

                        (view.findViewById(R.id.tv_channel_media_title) as TextView).text = item.title //标题
                        (view.findViewById(R.id.tv_channel_media_des) as TextView).text = item.summary //描述

                        // Same detail navigation as the single-image row.
                        view.clickWithTrigger {
                            articleDetailModel.onArticleDetail(
                                context,
                                item,
                                null,
                                0,
                                null,
                                null,
                                parentFragment?.viewLifecycleOwner ?: this.fragment.viewLifecycleOwner,
                                channelItem,
                                isRecommendTab = true
                            )
                        }
                    }
                    ArticleTypeEnum.ghn_column_001.toString() -> { //专栏
                        // Reports that a column card was shown, tagged with the column and the
                        // enclosing section's id and title; it is sent on every bind, so a
                        // scrolled-back card reports again.
                        ANLS.modShow(
                            parentFragment!!.viewLifecycleOwner,
                            "columnRecommend",
                            "columnID", item.id,
                            "columnName", item.title,
                            "sectionID", channelItem.id.toString(),
                            "sectionName", channelItem.title
                        )

                        // The avatar view is reused across bindings, so it is emptied first to
                        // avoid mixing avatars from an earlier column.
                        view.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list).clearDrawable()
                        // First pass adds a placeholder per author keyed by the integer author id,
                        // so the row has the right avatar count at once; authors with no id are
                        // skipped in both passes.
                        item.userList.forEach {
                            it.authorId?.toInt()?.let { authorId ->
                                view.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                                    .addDrawable(
                                        authorId,
                                        ResUtils.getDrawable(
                                            DefaultAvatarUtils.randomAvatarPlaceHolder(
                                                0L
                                            )
                                        )
                                    )
                            }
                        }
                        // Second pass loads each real avatar asynchronously and, when ready, adds
                        // it under the same author id as its placeholder.
                        item.userList.forEach {
                            NowImageLoader.getDrawable(
                                context,
                                MediaInfo.instance(it.avatar?.toUrlOrigin(), it.thumbnails),
                                object : CustomTarget<Drawable>() {
                                    override fun onResourceReady(
                                        resource: Drawable,
                                        transition: Transition<in Drawable>?
                                    ) {
                                        // replace the placeholder with the loaded avatar
                                        it.authorId?.toInt()?.let { authorId ->
                                            view.findViewById<AllNowCompositionAvatarView>(R.id.avatar_list)
                                                .addDrawable(authorId, resource)
                                        }
                                    }

                                    // Nothing to release: the loaded drawable is handed to the
                                    // avatar view, not kept by this target.
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                    }
                                }
                            )
                        }

                        (view.findViewById(R.id.tv_channel_column_title) as TextView).text =
                            item.title //标题
                        (view.findViewById(R.id.tv_channel_column_des) as TextView).text =
                            item.summary //描述
                        (view.findViewById(R.id.tv_channel_column_follow_num) as TextView).text =
                            item.subscribeNum.toString() //订阅人数

                        (view.findViewById(R.id.btn_channel_column_follow) as SubscribeButton).setChecked(
                            item.isHasSubscribe
                        ) //订阅状态

                        // The toggle works from the button's current checked state: a checked
                        // button unsubscribes, an unchecked one subscribes.
                        view.findViewById<SubscribeButton>(R.id.btn_channel_column_follow).clickWithTrigger {
                            val check = view.findViewById<SubscribeButton>(R.id.btn_channel_column_follow).isChecked
                            if (check) {
                                // Logs the unsubscribe tap with the column's id and title.
                                ANLS.clickClick(
                                    this.fragment.viewLifecycleOwner,
                                    "columnRecommend",
                                    "cancelSubColumn",
                                    "columnID", item.id,
                                    "columnName", item.title
                                )
                                item.isHasSubscribe = false
                                // The count is adjusted locally, so 12 subscribers becomes 11
                                // here; the next branch does the reverse, 12 becoming 13.
                                item.subscribeNum = item.subscribeNum - 1
                            } else {
                                // Logs the subscribe tap with the column's id and title.
                                ANLS.clickClick(
                                    this.fragment.viewLifecycleOwner,
                                    "columnRecommend",
                                    "subColumn",
                                    "columnID", item.id,
                                    "columnName", item.title
                                )
                                item.isHasSubscribe = true
                                item.subscribeNum = item.subscribeNum + 1
                            }
                            // The button and the count are redrawn from the item, which keeps them
                            // matching the values just changed in memory.
                            view.findViewById<SubscribeButton>(R.id.btn_channel_column_follow).setChecked(item.isHasSubscribe)
                            view.findViewById<TextView>(R.id.tv_channel_column_follow_num).text = item.subscribeNum.toString()
                        }
                        // A new horizontal layout manager is set on every bind of the nested
                        // column list.
                        view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_column).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                        // Guarded so that rebinding a recycled row does not stack the shared
                        // decoration; without it the gaps would grow by 10dp on each bind.
                        if (view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_column).getItemDecorationCount() < 1) {
                            view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_column).addItemDecoration(itemDecoration)
                        }

                        // A fresh adapter per bind, given this column's articles and reset with
                        // the column id.
                        val columnAdapter = ChannelColumnAdapter(fragment, channelItem).apply {
                            itemList = item.articleList
                            reset(item.id)
                        }
                        view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_column).adapter = columnAdapter
                        // Tapping the whole column card opens the column page.
                        view.clickWithTrigger(block = ColumnOpenClick(item, this, context, view, item, position))
                    }
                    ArticleTypeEnum.ghn_topic_002.toString() -> { //话题
                        // The banner's generic types must match ChannelTopicAdapter and the
                        // ArticleVO topics it shows.
                        val bannerTopic = view.findViewById<Banner<ArticleVO, ChannelTopicAdapter>>(R.id.banner_channel_topic)
                        val topicAdapter = ChannelTopicAdapter(fragment, item.recommendTopics, channelItem)

                        bannerTopic.setAdapter(topicAdapter)
                        // Ties the banner to the fragment's lifecycle so its behaviour follows the
                        // fragment's start and stop.
                        bannerTopic.addBannerLifecycleObserver(this.fragment)
                        // Uses the indicator placed in the item layout, with false passed
                        // alongside it.
                        bannerTopic.setIndicator(view.findViewById<RectangleIndicator>(R.id.indicator_channel_topic),false)
                    }
                    ArticleTypeEnum.ghn_recommendC.toString() -> { //动态推荐
                        // Horizontal strip of recommendations, set up like the column list: new
                        // layout manager, shared decoration added at most once, fresh adapter per
                        // bind.
                        view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_guess).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                        if (view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_guess).getItemDecorationCount() < 1) {
                            view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_guess).addItemDecoration(itemDecoration)
                        }

                        val guessAdapter = ChannelGuessAdapter(fragment, channelItem).apply {
                            itemList = item.recommendList
                        }
                        view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_channel_guess).adapter = guessAdapter
                    }
                    // Recommended-author strip; unlike the other nested lists it gets a new
                    // decoration of its own on each bind.
                    ArticleTypeEnum.ghn_author_001.toString() -> {
                        view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_authors).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                        // Removes every existing decoration first, so after any number of rebinds
                        // the list carries exactly one and the 10dp gaps do not add up.
                        while (view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_authors).getItemDecorationCount() > 0) {
                            view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_authors).removeItemDecorationAt(0)
                        }

                        view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_authors).addItemDecoration(
                            object : RecyclerView.ItemDecoration() {
                                override fun getItemOffsets(
                                    outRect: Rect,
                                    view: View,
                                    parent: RecyclerView,
                                    state: RecyclerView.State
                                ) {
                                    // Same rule as the shared decoration: a 10dp left gap for all
                                    // but the first author.
                                    val position = parent.getChildAdapterPosition(view)
                                    if (position > 0) {
                                        outRect.left =
                                            dp2pxInSize(context, 10f)
                                    } else {
                                        outRect.left = 0
                                    }
                                }
                            })
                        // reset is called with the item id before the author list is assigned; the
                        // list is copied into a mutable list, and a null authorList stays null.
                        val authorAdapter = RecommendAuthorAdapter(fragment, channelItem).apply {
                            reset(item.id)
                            itemList = item.authorList?.toMutableList()
                        }
                        view.findViewById<RecyclerViewAtViewPager2>(R.id.rv_home_authors).let {
                            it.adapter = authorAdapter
                            // The strip is hidden when there are no authors, so an empty row takes
                            // no space.
                            it.visibleOrGone(!item.authorList.isNullOrEmpty())
                        }
                    }
                    ArticleTypeEnum.ghn_banner_001.toString() -> {
                        // Reports that a banner was shown, with the banner title and the section's
                        // id and title.
                        ANLS.modShow(
                            parentFragment!!.viewLifecycleOwner,
                            "banner",
                            "bannerName", item.title,
                            "sectionID", channelItem.id.toString(),
                            "sectionName", channelItem.title
                        )
                        // The click listener is set on the whole row, not only on the image.
                        view.findViewById<ImageView>(R.id.img_banner).also { imgBanner ->
                            view.clickWithTrigger {
                                // Logs the banner tap with its title and id before navigating.
                                ANLS.clickClick(
                                    this.fragment.viewLifecycleOwner,
                                    "banner",
                                    "click",
                                    "bannerName", item.title,
                                    "bannerID", item.id
                                )
                                // Navigates like the article rows but without isRecommendTab, so
                                // its default value applies.
                                articleDetailModel.onArticleDetail(
                                    context,
                                    item,
                                    null,
                                    0,
                                    null,
                                    null,
                                    parentFragment?.viewLifecycleOwner ?: this.fragment.viewLifecycleOwner,
                                    channelItem
                                )
                            }
                            // The label shows recommendTagType and is hidden when that string is
                            // empty.
                            view.findViewById<TextView>(R.id.tv_banner).apply {
                                text = item.recommendTagType
                                visibleOrGone(item.recommendTagType.isNotEmpty())
                            }
                            // Requests a cropped image sized to the screen width and the image
                            // view's measured height, with the same background colour as
                            // placeholder and error, fitted inside the view, 4dp corners and a 30
                            // s timeout.
                            GlideApp.with(context)
                                .load(item.coverImg?.toCropUrl(ResUtils.getScreenWidth(), imgBanner.measuredHeight))
                                .placeholder(ColorDrawable(context.resources.getColor(R.color.now_allNow_back)))
                                .error(ColorDrawable(context.resources.getColor(R.color.now_allNow_back)))
                                .transform(
                                    CenterInside(),
                                    RoundedCorners(ResUtils.dp2pxInOffset(4f))
                                )
                                .timeout(30 * 1000)
                                .into(imgBanner)
                        }
                    }
                    else -> {

                    }
                }
            }
        }

        /**
         * Must stay in step with getItemViewType: numbers 0 to 6 pick the layouts for article,
         * media, column, topic, guess, author and banner rows, and anything else, including -1,
         * gets the empty layout.
         */
        override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
            return when (viewType) {
                0 -> R.layout.now_item_channel_article
                1 -> R.layout.now_item_channel_media
                2 -> R.layout.now_item_channel_column
                3 -> R.layout.now_item_channel_topic
                4 -> R.layout.now_item_channel_guess
                5 -> R.layout.now_item_ghn_author_001
                6 -> R.layout.now_item_ghn_banner_001
                else -> R.layout.now_item_ghn_empty
            }
        }

        /**
         * Holds a Lazy rather than delegating, so the bottom sheet is built only when
         * unsubFrag.value is first read, and that one instance is returned from then on.
         */
        val unsubFrag = lazy {
            UnsubscribeBottomFragment()
        }
    }

}
