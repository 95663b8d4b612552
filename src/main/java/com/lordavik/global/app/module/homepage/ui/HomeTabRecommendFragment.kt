/*
 * Drives the home "recommend" tab: a pull-to-refresh screen with a daily motto, a calendar date,
 * one top article, a paged "hot" banner and a set of channel pages with a tab strip and an
 * all-channels overlay. initView wires the static widgets, and initData registers LiveData
 * observers on the two activity-scoped view models before calling fetchData. fetchData only asks
 * the view model to load data, and each observer then rebinds its part of the screen whenever a
 * value arrives. The fragment keeps the selected channel id and the current pager callback across
 * channel-list emissions, so that a reload can restore the page the user was on.
 */
package com.lordavik.global.app.module.homepage.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.viewmodel.HomePageViewModel
import com.lordavik.global.app.module.homepage.viewmodel.NowHomeViewModel
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.ui.base.NowBaseFragment
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.click
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.getAuthorTimeString
import com.lordavik.global.app.module.support.utils.setMediaInfo
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.widget.allnowrefresh.header.AllNowHeader
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.listener.OnPageChangeListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Each view is looked up through requireView() at the moment it is needed rather than cached, so
 * every callback here assumes the fragment's view still exists when it runs.
 */
class HomeTabRecommendFragment : NowBaseFragment() {
    val homeViewModel: HomePageViewModel by activityViewModels()
    val configViewModel: NowHomeViewModel by activityViewModels()
    val router: IRouter by inject()
    /**
     * Holds the id of the channel whose page was last selected, and stays 0 until a page selection
     * happens; the allChannel observer reads it after rebuilding the pager to return to that
     * channel.
     */
    private var currentChannelID: Int = 0
    /**
     * Keeps the callback registered for the current channel list so it can be unregistered before
     * a new list installs its own; otherwise stale callbacks would keep writing ids from an old
     * list.
     */
    private var channelPageCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Cleared and refilled on every allChannel emission, index-aligned with channelTitleList so
     * that position n has both its fragment and its tab title.
     */
    private val channelFragmentList = mutableListOf<SubChannelFragment>()
    private val channelTitleList = mutableListOf<String>()
    override fun getResourceId(): Int {
        return R.layout.now_fragment_home_recommend
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_recommend)
            .setRefreshHeader(AllNowHeader(requireContext(), null, 0, 1))
        requireView().findViewById<SmartRefreshLayout>(R.id.srl_recommend).let {
            // Only pull-down refresh is used; load-more is turned off, and that is why onLoadMore
            // below is empty.
            it.setEnableLoadMore(false)
            it.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Calls finishRefresh straight after starting the loads, so the refresh header
                // closes without waiting for any data; results appear later through the observers.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    fetchData()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_recommend)
                        .finishRefresh()
                    val appBar: AppBarLayout = requireView().findViewById(R.id.appbar_top)
                    val layoutParams = appBar.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = layoutParams.behavior as AppBarLayout.Behavior
                    // Installs a drag callback that always allows dragging, so the app bar can be
                    // dragged by touch after a refresh; a new callback is set on each refresh.
                    behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return true
                        }
                    })
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

            })
        }

        // Keeps one page on each side of the current channel page alive beside it.
        requireView().findViewById<ViewPager2>(R.id.vp2_recommend_channel).offscreenPageLimit = 1
        requireView().findViewById<RecyclerView>(R.id.rv_all_channel).let {
            // The all-channels overlay lists channels in a three-column grid.
            it.layoutManager = GridLayoutManager(requireContext(), 3)
            it.adapter = channelAllAdapter
        }
        // Tapping the menu collapses the app bar with animation and shows the overlay; the
        // overlay's own background click handler is attached here, so a tap on it hides the
        // overlay again.
        requireView().findViewById<ImageView>(R.id.img_channel_menu).click {
            requireView().findViewById<AppBarLayout>(R.id.appbar_top).setExpanded(false, true)
            requireView().findViewById<ConstraintLayout>(R.id.bg_all_channel).visibleOrGone(true)
            requireView().findViewById<ConstraintLayout>(R.id.bg_all_channel).clickWithTrigger {
                requireView().findViewById<ConstraintLayout>(R.id.bg_all_channel).visibleOrGone(false)
            }
        }
        // The close icon hides the same overlay that the background tap hides.
        requireView().findViewById<ImageView>(R.id.img_all_close).click {
            requireView().findViewById<ConstraintLayout>(R.id.bg_all_channel).visibleOrGone(false)
        }


    }

    override fun initData() {
        // The motto title is wrapped in dashes, so a title "Calm" is shown as "- Calm -".
        homeViewModel.dailyMotto.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_daily_title).text = "- ${it.title} -"
            requireView().findViewById<TextView>(R.id.tv_daily_content).text = it.content
        }
        // Every top-article emission rebinds text, image and media label, and replaces both click
        // handlers so they target the newest article.
        homeViewModel.topArticle.observe(this) {
            requireView().findViewById<TextView>(R.id.tv_recommend_top).text = it.title
            requireView().findViewById<TextView>(R.id.tv_recommend_author_time).text =
                TypefaceUtil.numberAsDINWithColor(
                    requireContext(),
                    it.getAuthorTimeString()
                )
            // The cover is center-cropped and then given 4 dp rounded corners; the request times
            // out after 30000 ms.
            NowImageLoader.loadImageMedia(
                requireContext(),
                requireView().findViewById<ImageView>(R.id.img_recommend_top),
                MediaInfo.instance(it.coverImg.toUrlOrigin(), it.thumbnails),
                size = 3,
                option = RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(ResUtils.dp2pxInOffset(4.0f))
                    )
                ).timeout(30000)
            )
            // The media duration is multiplied by 1000 before it is passed on with the type and
            // size to build the length label.
            requireView().findViewById<TextView>(R.id.tv_recommend_length).setMediaInfo(
                it.mediaType,
                it.mediaDuration * 1000,
                it.mediaSize
            )
            // Only a tap on the title sends the "topRecommend" analytics event before navigating;
            // a tap on the cover image below navigates without an event.
            requireView().findViewById<TextView>(R.id.tv_recommend_top).clickWithTrigger { _ ->
                ANLS.forceClickClick(
                    "homePage", "topRecommend", "", hashMapOf(
                        "articleID" to it.id,
                        "articleName" to it.title,
                        "type" to when (it.mediaType) {
                            ArticleType.VIDEO -> "video"
                            ArticleType.AUDIO -> "audio"
                            else -> "article"
                        },
                        "recommendTime" to it.publishTime
                    )
                )
                router.goArticle(mediaType = it.mediaType, articleId = it.id)
            }
            requireView().findViewById<ImageView>(R.id.img_recommend_top).clickWithTrigger { _ ->
                router.goArticle(mediaType = it.mediaType, articleId = it.id)
            }
        }
        // A null or empty list hides the whole hot section; otherwise a new banner adapter is
        // built for each emission.
        homeViewModel.explodePoint.observe(this) {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<Group>(R.id.group_hot).visibleOrGone(false)
            } else {
                requireView().findViewById<Group>(R.id.group_hot).visibleOrGone(true)
                val banner = requireView().findViewById<Banner<ArticleVO, HomeRecommendBannerAdapter>>(R.id.banner_hot)
                banner.setIntercept(false)
                banner.setAdapter(HomeRecommendBannerAdapter(this, it))
                // This branch is reached only with a non-empty list, so item 0 exists and its
                // explodePointTitle seeds the topic label before any page change.
                requireView().findViewById<TextView>(R.id.tv_hot_topic).text = "# ${(banner.adapter.getData(0) as ArticleVO).explodePointTitle}"
                // Ties the banner's internal lifecycle handling to this fragment.
                banner.addBannerLifecycleObserver(this)
                banner.setIndicator(requireView().findViewById<RectangleIndicator>(R.id.indicator_hot), false)
                banner.setOnBannerListener(object : OnBannerListener<ArticleVO> {
                    // Banner clicks are cast to ArticleVO, logged as a "hotPart" article click and
                    // then routed to the article.
                    override fun OnBannerClick(data: ArticleVO?, position: Int) {
                        (data as ArticleVO).let {
                            ANLS.forceClickClick(
                                "homePage", "hotPart", "article", hashMapOf(
                                    "articleID" to it.id,
                                    "articleName" to it.title
                                )
                            )
                            router.goArticle(mediaType = it.mediaType, articleId = it.id)
                        }

                    }
                })
                banner.addOnPageChangeListener(object : OnPageChangeListener {
                    // Fades the topic label and triangle tint while swiping: alpha = 255 × (1 −
                    // offset), so offset 0 gives 255, 0.5 gives 127 (127.5 truncated) and an
                    // offset near 1 approaches 0; once a page settles the offset returns to 0 and
                    // full alpha comes back.
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        // 计算透明度
                        val h = (255 * (1 - positionOffset)).toInt()
                        // The RGB channels come from fixed hex strings, and only the alpha changes
                        // with scrolling.
                        val basColor = Color.argb(
                            h,
                            "FF".toInt(16),
                            "69".toInt(16),
                            "4C".toInt(16)
                        )
                        requireView().findViewById<TextView>(R.id.tv_hot_topic).backgroundTintList =
                            ColorStateList.valueOf(basColor)
                        requireView().findViewById<View>(R.id.v_triangle).backgroundTintList =
                            ColorStateList.valueOf(basColor)
                    }

                    // On each settled page the topic label switches to that item's
                    // explodePointTitle.
                    override fun onPageSelected(position: Int) {
                        requireView().findViewById<TextView>(R.id.tv_hot_topic).text =
                            "# ${(banner.adapter.getData(position) as ArticleVO).explodePointTitle}"
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                })
            }

        }
        // Each emission rebuilds the channel pages, tabs and overlay grid from scratch.
        homeViewModel.allChannel.observe(this) { list ->
            channelTitleList.clear()
            channelFragmentList.clear()
            list.forEach {
                channelTitleList.add(it.title)
                channelFragmentList.add(SubChannelFragment(it))
            }
            // Captured before the pager is rebuilt, because the new page callback overwrites
            // currentChannelID as soon as a page is selected.
            val temp = currentChannelID
            // The previous emission's callback is removed first, so only the callback bound to
            // this list stays active.
            channelPageCallback?.let {
                requireView().findViewById<ViewPager2>(R.id.vp2_recommend_channel)
                    .unregisterOnPageChangeCallback(it)
            }
            channelPageCallback = null
            // A new FragmentStateAdapter with freshly created SubChannelFragment instances
            // replaces the old pager content.
            requireView().findViewById<ViewPager2>(R.id.vp2_recommend_channel).adapter =
                HomeRecommendFragmentStateAdapter(
                    this,
                    channelFragmentList
                )
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Reads from the list captured by this emission, which stays index-aligned
                    // with the adapter installed above.
                    currentChannelID = list[position].id
                }
            }
            channelPageCallback = callback
            requireView().findViewById<ViewPager2>(R.id.vp2_recommend_channel)
                .registerOnPageChangeCallback(callback)
            // The mediator creates one custom tab view per pager position, and attach links tab
            // selection to the pager.
            TabLayoutMediator(
                requireView().findViewById(R.id.tb_recommend_channel_title),
                requireView().findViewById(R.id.vp2_recommend_channel)
            ) { tab, position ->
                val cView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.now_home_channel_tab, null, false)
                cView.tag = position
                cView.findViewById<TextView>(R.id.tv_channel_tab).text = channelTitleList[position]
                // Position 0 gets the selected font up front; later font changes are made by the
                // tab-selected listener below.
                if (position == 0) {
                    cView.findViewById<TextView>(R.id.tv_channel_tab).typeface =
                        ResourcesCompat.getFont(requireContext(), R.font.now_fzlt_zhong_hei)
                }
                // Tapping a custom tab view selects its tab and collapses the app bar.
                cView.clickWithTrigger {
                    tab.select()
                    requireView().findViewById<AppBarLayout>(R.id.appbar_top)
                        .setExpanded(false, true)
                }
                tab.customView = cView
            }.attach()
            // Swaps fonts on selection, giving the selected tab the zhong hei font and an
            // unselected tab the xian hei font.
            requireView().findViewById<TabLayout>(R.id.tb_recommend_channel_title).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_channel_tab)?.typeface =
                        ResourcesCompat.getFont(requireContext(), R.font.now_fzlt_zhong_hei)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.tv_channel_tab)?.typeface =
                        ResourcesCompat.getFont(requireContext(), R.font.now_fzlt_xian_hei)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            })
            // The grid gets its own copy of the list, and a grid tap jumps the pager to that index
            // with animation and closes the overlay.
            channelAllAdapter.itemList = list.toMutableList()
            channelAllAdapter.onItemClick = {
                requireView().findViewById<ViewPager2>(R.id.vp2_recommend_channel).setCurrentItem(it, true)
                requireView().findViewById<ConstraintLayout>(R.id.bg_all_channel).visibleOrGone(false)
            }
            channelAllAdapter.notifyDataSetChanged()
            // Restores the earlier channel only when an id was recorded and its new index is above
            // 0. Example: id 42 now at index 3 moves the pager to page 3 without animation; a
            // missing id gives −1 and index 0 is already the default page, so neither one moves.
            if (temp > 0) {
                val re = list.indexOfFirst { it1 ->
                    it1.id == temp
                }
                if (re > 0) {
                    requireView().findViewById<ViewPager2>(R.id.vp2_recommend_channel)
                        .setCurrentItem(re, false)
                }
            }
        }
        // A non-null config whose isSubscribe is false hides the hot section.
        configViewModel.appConfig.observe(this) {
            if (it!=null && !it.isSubscribe){
                requireView().findViewById<Group>(R.id.group_hot).visibleOrGone(false)
            }
        }
        fetchData()
    }

    /**
     * Writes today's date in US locale, such as "Mar" and "05", then starts four loads whose
     * results come back only through the observers in initData.
     */
    private fun fetchData() {
        requireView().findViewById<TextView>(R.id.tv_calendar_month)
            .let { it.text = SimpleDateFormat("MMM", Locale.US).format(Date()) }
        requireView().findViewById<TextView>(R.id.tv_calendar_day)
            .let { it.text = SimpleDateFormat("dd", Locale.US).format(Date()) }
        homeViewModel.getDailyMotto_2()
        homeViewModel.getTop()
        homeViewModel.getChannels()
        homeViewModel.getExplodePoint_2()
    }

    /**
     * Declared below initView, but as a property it is created at construction time, before
     * initView uses it.
     */
    private val channelAllAdapter = HomeAllChannelAdapter()

    /**
     * Grid adapter for the overlay; every item shares view type 0 and one layout.
     */
    class HomeAllChannelAdapter : AllNowAdapter<NowHomeChannels>() {
        var onItemClick: ((Int) -> Unit)? = null
        override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
            return R.layout.now_item_channel_all
        }

        override fun getItemViewType(item: NowHomeChannels): Int {
            return 0
        }

        // Binding sets the title and reports the bound position to onItemClick, and the fragment
        // turns that position into a pager index.
        override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
            val v = holder.itemView
            // A null itemList makes the item null, and the title is then set to null.
            val item = this.itemList?.get(position)
            v.findViewById<TextView>(R.id.tv_channel_name).text = item?.title
            v.click {
                onItemClick?.invoke(position)
            }
        }
    }


    /**
     * Banner adapter for the hot section; it holds the fragment so that impressions can be logged
     * against the fragment's view lifecycle.
     */
    class HomeRecommendBannerAdapter(
        private val mFragment: Fragment,
        mData: List<ArticleVO>
    ) : BannerAdapter<ArticleVO, RecommendBannerVH>(mData), KoinComponent {
        /**
         * The router comes from Koin through KoinComponent, because this nested class is not an
         * Android component.
         */
        val router: IRouter by inject()
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecommendBannerVH {
            return RecommendBannerVH(
                LayoutInflater.from(parent.context).inflate(R.layout.now_item_recommend_banner, parent, false)
            )
        }

        /**
         * Glide's GranularRoundedCorners takes the corners in the order top-left, top-right,
         * bottom-right, bottom-left, so only the left-hand corners of the cover are rounded.
         */
        override fun onBindView(holder: RecommendBannerVH, data: ArticleVO, position: Int, size: Int) {
            val r = ResUtils.dp2pxInOffset(4.0f).toFloat()
            NowImageLoader.loadImageMedia(holder.root.context,
                holder.cover,
                MediaInfo.instance(data.coverImg, data.thumbnails),
                size = 1,
                option = RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        GranularRoundedCorners(r, 0.0f, 0.0f, r)
                    )
                ).timeout(30000)
            )
            holder.length.setMediaInfo(
                data.mediaType,
                data.mediaDuration * 1000,
                data.mediaSize
            )
            holder.title.text = data.title
            holder.authorTime.text = TypefaceUtil.numberAsDINWithColor(
                holder.root.context,
                data.getAuthorTimeString()
            )
            // A tap on the item's root view also routes to the article, next to the banner-level
            // OnBannerListener set by the fragment.
            holder.root.clickWithTrigger {
                router.goArticle(mediaType = data.mediaType, articleId = data.id)
            }
            // Stores the bound article so that onViewAttachedToWindow can log which article was
            // shown.
            holder.item = data
        }

        /**
         * Logs a "hotPart" impression each time a holder is attached. An unbound holder (item
         * null) or a missing fragment view makes the call throw; the exception is caught and
         * printed, and super is still called.
         */
        override fun onViewAttachedToWindow(holder: RecommendBannerVH) {
            val item = holder.item
            try {
                ANLS.modShow(
                    mFragment.viewLifecycleOwner, "hotPart",
                    "articleID", item!!.id,
                    "articleName", item.title
                )
            }catch (e:Exception){
                e.printStackTrace()
            }
            super.onViewAttachedToWindow(holder)
        }

    }

    /**
     * Looks up the banner item's views once, when the holder is created.
     */
    class RecommendBannerVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView
        val cover: ImageView = itemView.findViewById(R.id.img_recommend_cover)
        val length: TextView = itemView.findViewById(R.id.tv_media_length)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val authorTime: TextView = itemView.findViewById(R.id.tv_author_time)
        /**
         * Stays null until onBindView has run for this holder.
         */
        var item: ArticleVO?=null
    }

    /**
     * Serves prebuilt fragment instances by index instead of creating new ones in createFragment,
     * so the list passed in sets both the page count and the page content.
     */
    class HomeRecommendFragmentStateAdapter(
        mfragment: Fragment,
        val list: List<Fragment>
    ) : FragmentStateAdapter(mfragment) {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun createFragment(position: Int): Fragment {
            return list[position]
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
