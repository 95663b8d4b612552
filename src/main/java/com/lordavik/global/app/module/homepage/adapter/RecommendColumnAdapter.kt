/*
 * A RecyclerView adapter that lists a column's recommended articles with one footer row at the
 * end, and loads more pages as the user scrolls. The scroll listener asks the fragment-scoped
 * ColumnDetailViewModel for the next page once the footer is fully visible and hasMore holds.
 * Pages come back through moreArticles and are inserted just before the footer. A null or empty
 * page clears hasMore so the footer shows its no-more text. reset seeds the view model's paging
 * fields from the presenter, and tapping an article logs an analytics click and routes to the
 * article page.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.presenter.AllNowPresenter
import com.lordavik.global.app.module.homepage.viewmodel.ColumnDetailViewModel
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.brimemex.dls.marble.common.analysis.ANLS
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.trello.rxlifecycle3.android.FragmentEvent

import org.koin.core.KoinComponent
import org.koin.core.inject

class RecommendColumnAdapter(
    private val mFragment: Fragment,
    private val presenter: AllNowPresenter<FragmentEvent>,
    var feedID: Int,
    var columnName:String,
) :
    AllNowAdapter<ArticleVO>(), KoinComponent {
    private lateinit var myRecyclerView: RecyclerView
    /**
     * Gates scroll-triggered loads and picks the footer text; true after reset, false once a page
     * comes back empty.
     */
    private var hasMore = true
    private val router by inject<IRouter>()//跳转管理类


    private val context = mFragment.requireContext()


    /**
     * Scoped to mFragment, so anything else asking that fragment's provider for
     * ColumnDetailViewModel gets this same instance.
     */
    internal var vm: ColumnDetailViewModel =
        ViewModelProviders.of(mFragment).get(ColumnDetailViewModel::class.java)

    init {
        // A null argument is not a String, so only the paging fields are reset and columnId keeps
        // its current value.
        reset(null)
        vm.moreArticles.observe(
            mFragment as (LifecycleOwner),
            object : Observer<List<ArticleVO>?> {
                override fun onChanged(data: List<ArticleVO>?) {
                    // An empty page ends paging; the last row is the footer, so redrawing it
                    // reveals the no-more text.
                    if (data.isNullOrEmpty()) {
                        hasMore = false
                        this@RecommendColumnAdapter.itemList?.let {
                            notifyItemChanged(it.size - 1)
                        }
                        return
                    }

                    // 新数据插入到页脚之前
                    val startPosition: Int? = itemList?.size?.minus(1)
                    // Inserting at size - 1 keeps the footer last: with 10 articles plus footer,
                    // size is 11, new data goes in from index 10 and the footer moves after it.
                    itemList?.let {
                        startPosition?.let { it1 -> it.addAll(it1, data); }
                    }
                    startPosition?.let { notifyItemRangeInserted(it, data.size) }
                }

            })

        vm.loadError
            .observe(
                mFragment as (LifecycleOwner),
                object : Observer<String?> {
                    override fun onChanged(data: String?) {
                        if (itemList != null) {
                            // A negative dx scrolls back 20dp, so the footer is no longer
                            // completely visible; scrolling forward again makes it fully visible
                            // and triggers another loadMore.
                            myRecyclerView.smoothScrollBy(-context.dp2pxInSize(20f), 0);
                        }

                    }
                })
    }

    override fun <D : Any?> reset(data: D?) {
        hasMore = true
        // Paging restarts at curPage 2 with the presenter's page size and timestamp; a String
        // argument also switches the column.
        vm.curPage = 2
        vm.pageSize = presenter.pageSize
        vm.timestamp = presenter.timestamp
        if (data is String) {
            vm.columnId = data
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Appends the footer row; every page loaded later is inserted before it.
        itemList?.add(ArticleVO().apply { type = "footer" })

        myRecyclerView = recyclerView
        // Removes every scroll listener already on the RecyclerView, so only the one below drives
        // paging.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                // The cast throws unless the RecyclerView uses a LinearLayoutManager.
                val lastVisiblePosition =
                    (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                // Fires on each scroll event while the footer is fully visible and hasMore is
                // true.
                if (lastVisiblePosition == (itemList!!.size - 1) && hasMore) {
                    vm.loadMore()
                }
            }
        })

    }


    /**
     * 0 and 1 are the view types that getViewHolderResId turns into the footer and article
     * layouts.
     */
    override fun getItemViewType(item: ArticleVO): Int {
        return when (item.type) {
            "footer" -> 0
            else -> 1
        }
    }

    override fun onBindViewHolder(
        holder: AllNowViewHolder,
        position: Int
    ) {
        val itemView = holder.itemView
        val itemVO = itemList?.get(position)

        itemVO?.run {
            // 页脚
            if (type == "footer") {
                val txtFooterNoMore = itemView.findViewById<TextView>(R.id.txt_footer_noMore)
                // The no-more text shows only after an empty page has cleared hasMore.
                if (hasMore) {
                    txtFooterNoMore.visibility = View.GONE
                } else {
                    txtFooterNoMore.visibility = View.VISIBLE
                }
                return
            }
            // 文章
            val img_cover = itemView.findViewById<ImageView>(R.id.img_cover)
            val txt_authorName = itemView.findViewById<TextView>(R.id.txt_author)
            val txt_title = itemView.findViewById<TextView>(R.id.txt_title)
            val txt_media_duration = itemView.findViewById<TextView>(R.id.txt_media_duration)
            txt_title.text = articleTitle
            // With no author list the single authorName is used; with one entry, that author's
            // name; with several, the first name plus the count. Each name is passed through
            // maxLength(10).
            val multiAuthor = when {
                authorList.isNullOrEmpty() ->
                    mFragment.getString(
                        R.string.now_ghnow_author_signature,
                        authorName?.maxLength(10)
                    )
                authorList.size == 1 -> {
                    mFragment.getString(
                        R.string.now_ghnow_author_signature,
                        authorList.first().authorName?.maxLength(10)
                    )
                }
                else -> {
                    mFragment.getString(
                        R.string.now_article_detail_multi_author_with_backslash,
                        authorList.first().authorName?.maxLength(10),
                        authorList.size
                    )
                }
            }
            if (multiAuthor.isNotEmpty()) {
                txt_authorName.text = multiAuthor
            }
            // mediaDuration is multiplied by 1000 before formatting, so a value of 90 is passed as
            // 90000.
            txt_media_duration.text = CommonUtil.stringForTime(mediaDuration * 1000)
            // The typeface is created from assets again on every article bind.
            txt_media_duration.typeface =
                Typeface.createFromAsset(
                    mFragment.context?.assets,
                    "fonts/DIN_Alternate_Bold.ttf"
                )

            // 媒体类型图标
            var drawable: Drawable? = null
            // Only video and audio show the duration with an icon; other types hide it and leave
            // drawable null, which clears any icon from a recycled view.
            when (mediaType) {
                ArticleType.VIDEO -> {
                    txt_media_duration.visibleOrGone(true)
                    drawable =
                        ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                }
                ArticleType.AUDIO -> {
                    txt_media_duration.visibleOrGone(true)
                    drawable =
                        ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                }
                else -> {
                    txt_media_duration.visibleOrGone(false)
                }
            }

            // setCompoundDrawables draws nothing unless bounds are set, so bounds are taken from
            // the drawable's minimum size.
            drawable?.setBounds(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            );
            txt_media_duration.setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )


            // The cover uses the origin form of coverImg together with the thumbnails.
            NowImageLoader.loadImageMedia(
                mFragment.requireContext(),
                img_cover,
                MediaInfo.instance(coverImg.toUrlOrigin(), thumbnails),
                1,
                R.drawable.now_default_img_mid
            )

            itemView.setOnClickListener() {

                // positionID is the 1-based adapter position captured when the row was bound.
                val params = listOf<Pair<String, Any>>(
                    "columnID" to vm.columnId,
                    "columnName" to this@RecommendColumnAdapter.columnName,
                    "feedID" to this@RecommendColumnAdapter.feedID,
                    "articleID" to (articleId ?: ""),
                    "articleName" to articleTitle,
                    "type" to mediaType.toString(),
                    "positionID" to position + 1
                )

                ANLS.forceClickClick("homePage",
                    "columnRecommend",
                    "article",
                    hashMapOf(*params.toTypedArray())
                )

                // articleId, mediaType and coverImg are force-unwrapped, so a tap on an article
                // missing any of them throws.
                router.goArticle(
                    articleId!!,
                    mediaType = mediaType!!,
                    mediaInfo = MediaInfo.instance(coverImg!!.toUrlOrigin(), thumbnails),
                    view = img_cover
                )
            }
        }
    }

    /**
     * Any view type other than 0 or 1 yields 0 as the layout id.
     */
    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return when (viewType) {
            0 -> {
                R.layout.now_item_ghn_column_horizontal_footer
            }
            1 -> {
                R.layout.now_item_ghn_article_002
            }
            else -> 0
        }
    }
}
