/*
 * Shows a home channel's column articles as a horizontal list that ends in a footer item, and
 * loads further pages through a ColumnDetailViewModel scoped to the host fragment. Pages from
 * moreArticles are inserted just ahead of the footer. An empty page clears hasMore, which makes
 * the footer show its no-more text. A load error scrolls the list back by 20dp. Tapping an item
 * logs a click and routes to the article, and each attached item logs an exposure.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.viewmodel.ColumnDetailViewModel
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.getColumnAuthorTimeString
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

/**
 * 频道专栏横滑栏目
 */
class ChannelColumnAdapter(val fragment: Fragment, val channelItem: NowHomeChannels) : AllNowAdapter<ArticleVO>(),
        KoinComponent {

    val router: IRouter by inject()
    /**
     * Set only in onAttachedToRecyclerView, so a loadError delivered before the adapter is
     * attached would hit an uninitialized property.
     */
    private lateinit var myRecyclerView: RecyclerView
    /**
     * requireContext throws if the fragment is not attached when the adapter is built.
     */
    private val context: Context? = fragment.requireContext()
    val parentFragment: Fragment? by lazy { this.fragment.parentFragment }
    /**
     * Scoped to the fragment's ViewModelStore, so every adapter built on the same fragment shares
     * this view model.
     */
    val vm by fragment.viewModels<ColumnDetailViewModel>()
    private var hasMore = true

    init {
        // Passing null sets hasMore and curPage but leaves any earlier columnId unchanged.
        reset(null)
        vm.moreArticles.observe(fragment, Observer<List<ArticleVO>> {
            val size = it?.size ?: 0
            when {
                size <= 0 -> {
                    hasMore = false
                    // Re-binds the last row, which is the footer, so it picks up the new hasMore
                    // value.
                    itemList?.let { list -> notifyItemChanged(list.size - 1) }
                }
                else -> {
                    itemList?.let { list ->
                        // new articles go in before the trailing footer item
                        val positionStart = list.size - 1
                        list.addAll(positionStart, it)
                        notifyItemRangeInserted(positionStart, size)
                    }
                }
            }
        })
        vm.loadError.observe(fragment, Observer {
            if (itemList != null) {
                // A negative horizontal offset pulls the list back toward its start by 20dp.
                myRecyclerView.smoothScrollBy(-context!!.dp2pxInSize(20f), 0)
            }
        })
    }

    override fun <D> reset(data: D?) {
        this.hasMore = true
        vm.curPage = 2
        // Only String data replaces columnId; other types keep the current one.
        if(data is String){
            vm.columnId = data
        }
    }

    override fun getItemViewType(item: ArticleVO): Int {
        // View type 0 marks the footer and 1 marks any other item, which matches the layouts
        // chosen in getViewHolderResId.
        return when (item.type) {
            "footer" -> 0
            else -> 1
        }
    }

    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return when (viewType) {
            0 -> R.layout.now_item_ghn_column_horizontal_footer
            1 -> R.layout.now_item_channel_column_item
            else -> 0
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
        val itemView = holder.itemView
        val vo = itemList?.get(position)
        val context = itemView.context
        if (vo != null) {
            if (vo.type == "footer") {
                // The footer text stays hidden while more pages may come, and appears once an
                // empty page has cleared hasMore.
                itemView.findViewById<TextView>(R.id.txt_footer_noMore).visibility = if (hasMore) View.GONE else View.VISIBLE
                return
            } else {
                // This gives a 4dp radius on the two top corners only, applied after the center
                // crop.
                val c = ResUtils.dp2pxInOffset(4f).toFloat()
                val mediaType = vo.mediaType
                NowImageLoader.loadImageMedia(context, itemView.findViewById(R.id.img_channel_column_pic), MediaInfo.instance(vo.coverImg.toUrlOrigin(), vo.thumbnails), 1, option = RequestOptions.bitmapTransform(MultiTransformation<Bitmap>(CenterCrop(), GranularRoundedCorners(c, c, 0f, 0f))).timeout(30_000))

                // The duration is scaled by 1000 before it is passed, so 75 becomes 75000.
                itemView.findViewById<TextView>(R.id.tv_channel_media_duration).setMediaInfo(mediaType, vo.mediaDuration * 1000, vo.mediaSize)

                // Falls back to title when articleTitle is null.
                itemView.findViewById<TextView>(R.id.tv_channel_column_name).text = vo.articleTitle ?: vo.title

                itemView.findViewById<TextView>(R.id.tv_channel_column_author_time).text =TypefaceUtil.numberAsDINWithColor(context, vo.getColumnAuthorTimeString())
                itemView.clickWithTrigger {
                    ANLS.forceClickClick("homePage", "columnRecommend", "article", hashMapOf(
                            "sectionID" to channelItem.id ,
                            "sectionName" to channelItem.title,
                            "articleID" to vo.id ,
                            "articleName" to vo.title
                    ))
                    // The route prefers articleId, while the analytics event above reports vo.id.
                    val id = vo.articleId ?: vo.id
                    router.goArticle(id,mediaType = mediaType)
                }
            }

        }
        // The footer branch returns early, so footer holders never get their item set here.
        holder.item = vo
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        myRecyclerView = recyclerView
    }

    override fun onViewAttachedToWindow(holder: AllNowViewHolder) {
        val position = holder.position
        val itemList = itemList
        val articleVO = itemList?.get(position)
        try {
            // A null parentFragment, or an unavailable view lifecycle owner, throws inside this
            // try. The catch prints the error and skips the exposure log, and the super call still
            // runs.
            ANLS.modShow(parentFragment!!.viewLifecycleOwner, "columnRecommend",
                    "sectionID", channelItem.id.toString(),
                    "sectionName", channelItem.title,
                    "articleID", articleVO?.id.orEmpty(),
                    "articleName", articleVO?.title.orEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onViewAttachedToWindow(holder)
    }
}
