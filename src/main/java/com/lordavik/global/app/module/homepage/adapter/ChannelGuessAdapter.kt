/*
 * Shows "guess you like" articles from HomePageViewModel in a paged RecyclerView that always ends
 * with a footer row. When the adapter is attached, it appends the footer and installs a scroll
 * listener. That listener asks the view model for the next page whenever the last row is fully
 * visible and hasMore is still true. Each page that arrives is inserted just before the footer. An
 * empty page clears hasMore and rebinds the footer so it shows its no-more text. Article rows
 * report clicks and impressions to ANLS and open the article through the router.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.viewmodel.HomePageViewModel
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.getAuthorString
import com.lordavik.global.app.module.support.utils.setMediaInfo
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brimemex.dls.marble.common.analysis.ANLS
import org.koin.core.KoinComponent
import org.koin.core.inject

class ChannelGuessAdapter(
    val fragment: Fragment,
    val channelItem: NowHomeChannels
) :
    AllNowAdapter<ArticleVO>(), KoinComponent {
    private val context: Context = fragment.requireContext()
    val parentFragment: Fragment? by lazy {
        fragment.parentFragment
    }
    val router: IRouter by inject()
    /**
     * Scoped to the hosting fragment, so this is the same view model instance the fragment itself
     * gets from viewModels().
     */
    val vm: HomePageViewModel by fragment.viewModels()
    /**
     * Assigned in onAttachedToRecyclerView; the error observer reads it, so an error delivered
     * before attachment would hit an uninitialized property.
     */
    private lateinit var myRecyclerView: RecyclerView

    /**
     * Gates both the scroll-triggered loading and whether the footer shows its no-more text.
     */
    private var hasMore = true

    init {
        // Resets paging so the first load-more request asks for page 1.
        reset<Nothing>(null)
        // Bound to the fragment's lifecycle, so pages delivered while the fragment is stopped
        // arrive once it becomes active.
        vm.guessULikeData.observe(fragment) { like ->
            if (like.list.isNullOrEmpty()) {
                hasMore = false
                itemList?.let {
                    // The last index is the footer, so rebinding it swaps the footer to its
                    // no-more state.
                    val index = itemList!!.size - 1
                    notifyItemChanged(index)
                }
            } else {
                itemList?.let {
                    val index = itemList!!.size - 1
                    // Inserting at the footer index keeps the footer last. For example, five
                    // articles plus the footer gives size 6 and index 5; ten new items take
                    // positions 5..14 and the footer moves to 15.
                    it.addAll(index, like.list.orEmpty())
                    notifyItemRangeInserted(index, like.list?.size ?: 0)
                }
            }
        }
        vm.guessULikeError.observe(fragment) {
            itemList?.let {
                // Scrolls back 20dp horizontally so the last row is no longer fully visible;
                // scrolling forward again then retries the load.
                myRecyclerView.smoothScrollBy(-dp2pxInSize(context, 20f), 0)
            }
        }
    }

    /**
     * The config argument is ignored; only the paging state is reset.
     */
    override fun <Nothing> reset(config: Nothing?) {
        hasMore = true
        vm.guessULikePage = 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        //自动添加Footer
        itemList?.apply {
            // Adds the footer only when it is not already last, so a later attach does not add a
            // second one.
            if (itemList?.last()?.type != "footer") {
                add(ArticleVO().apply { type = "footer" })
            }
        }
        myRecyclerView = recyclerView
        // Removes every listener on the view, not just this adapter's, so that only one load
        // listener stays active.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // load the next page once the last item is fully visible
                if ((recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == itemList!!.size - 1 && hasMore) {
                    vm.loadMoreGuessULike()
                }
            }
        })
    }

    override fun getItemViewType(item: ArticleVO): Int {
        // The footer uses view type 0 and articles use 1; getViewHolderResId maps each type to its
        // layout.
        return if (item.type == "footer") 0 else 1
    }

    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return when (viewType) {
            0 -> R.layout.now_item_ghn_column_horizontal_footer
            1 -> R.layout.now_item_channel_guess_item
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
        val itemView = holder.itemView
        val context = itemView.context
        val item = itemList?.get(position)
        item?.let {
            if (item.type == "footer") {
                itemView.findViewById<TextView>(R.id.txt_footer_noMore)
                    .visibleOrGone(!hasMore)
                // Footer rows return here, so holder.item is never assigned for them.
                return
            }
            // The 4dp radius rounds only the top two corners; the bottom corners stay square.
            // Loading times out after 30 seconds.
            val cornerRadius = ResUtils.dp2pxInOffset(4f).toFloat()
            NowImageLoader.loadImageMedia(
                context,
                itemView.findViewById(R.id.img_channel_guess_pic),
                MediaInfo.instance(item.coverImg.toUrlOrigin(), item.thumbnails),
                1,
                option = RequestOptions.bitmapTransform(
                    MultiTransformation(
                        CenterCrop(),
                        GranularRoundedCorners(
                            cornerRadius,
                            cornerRadius,
                            0f,
                            0f,
                        )
                    )
                )
                    .timeout(30 * 1000)
            )

            itemView.findViewById<TextView>(R.id.tv_channel_media_duration)
                .setMediaInfo(item.mediaType, 0, 0)
            itemView.findViewById<TextView>(R.id.tv_channel_guess_title).let { tv ->
                tv.text = item.title
            }
            itemView.findViewById<TextView>(R.id.tv_channel_guess_author).let { tv ->
                tv.text = context!!.let {
                    typeface@ TypefaceUtil.numberAsDINWithColor(
                        it,
                        item.getAuthorString()
                    )
                }
            }
            itemView.clickWithTrigger {
                // The click report carries both the article and the channel section this adapter
                // was built for.
                ANLS.forceClickClick(
                    "homePage",
                    "relatedRecommend",
                    "article",
                    paramPair = hashMapOf(
                        "articleID" to item.id,
                        "articleName" to item.title,
                        "sectionID" to channelItem.id.toString(),
                        "sectionName" to channelItem.title,
                    ) as HashMap<String, Any>
                )
                router.goArticle(
                    articleId = item.id,
                    mediaType = item.mediaType
                )
            }
        }
        holder.item = item
    }

    override fun onViewAttachedToWindow(holder: AllNowViewHolder) {
        val item = itemList?.get(holder.position)
        // Any failure while reporting, such as a missing parent fragment, is printed and does not
        // stop the view from attaching.
        try {
            ANLS.modShow(
                parentFragment!!.viewLifecycleOwner,
                "relatedRecommend",
                "articleID", item?.id.orEmpty(),
                "articleName", item?.title.orEmpty(),
                "sectionID", channelItem.id.toString(),
                "sectionName", channelItem.title,
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onViewAttachedToWindow(holder)
    }
}
