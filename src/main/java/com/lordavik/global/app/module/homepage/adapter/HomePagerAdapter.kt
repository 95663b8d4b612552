/*
 * Binds the home feed's mixed list of ArticleVO cards: recommended articles in two styles,
 * columns, single articles, author strips, topics and banners. getItemViewType turns each item's
 * type string into a number from 0 to 6, and getViewHolderResId turns that number into a layout,
 * so the two tables must stay in step; any unknown type gets -1 and the empty layout.
 * onBindViewHolder then switches on the raw type string to fill the views of that layout. Column
 * and topic cards hold nested horizontal or vertical lists with their own adapters. Subscribe and
 * unsubscribe taps go through the shared ArticleDetailModel and one shared confirmation sheet.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.annotation.SuppressLint
import android.net.Uri
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleDetailModel
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.ui.UnsubscribeBottomFragment
import com.lordavik.global.app.module.homepage.model.bean.ArticleTypeEnum
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.homepage.presenter.AllNowPresenter
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.ui.RecyclerViewAtViewPager2
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.dp2pxInSize
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.bumptech.glide.request.RequestOptions
import com.brimemex.dls.marble.common.analysis.ANLS
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.trello.rxlifecycle3.android.FragmentEvent

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Adapter for the home feed. The fragment supplies the context, the child fragment manager for the
 * confirmation sheet and the view lifecycle owner for analytics; the presenter is only handed on
 * to the nested column and topic adapters.
 */
class HomePagerAdapter(val mFragment: Fragment, private var presenter: AllNowPresenter<FragmentEvent>) :
    AllNowAdapter<ArticleVO>(), KoinComponent {


    /**
     * requireContext runs once, at construction, and throws if the fragment is not attached, so
     * the adapter must be built while the fragment is attached.
     */
    private val mContext = mFragment.requireContext()
    /**
     * Resolved through Koin on first access and used for every card's navigation: articles, column
     * detail, tag detail and banner deep links.
     */
    val router: IRouter by inject()
    /**
     * One model instance serves the subscribe and unsubscribe calls of every column and topic card
     * in the list.
     */
    val articleDetailModel = ArticleDetailModel()

    // 取关确认界面
    val unsubFrag: Lazy<UnsubscribeBottomFragment> = lazy {
        // Built on first use and then reused for every card. Each unsubscribe tap replaces its
        // unsubscribe callback, so the sheet always acts on the card tapped last.
        UnsubscribeBottomFragment()
    }

    /**
     * Unknown or null types give -1, which getViewHolderResId maps to the empty layout. For
     * example, "ghn_column_001" gives 2 and then now_item_ghn_column_001.
     */
    override fun getItemViewType(item: ArticleVO): Int {
        return when(item.type){
            // onBindViewHolder compares the same type against plain string literals, so each
            // enum's text must equal the literal of its branch, or a card would get its layout but
            // no binding.
            ArticleTypeEnum.ghn_recommendA.toString() -> 0
            ArticleTypeEnum.ghn_recommendB.toString() -> 1
            ArticleTypeEnum.ghn_column_001.toString() -> 2
            ArticleTypeEnum.ghn_article_001.toString() -> 3
            ArticleTypeEnum.ghn_author_001.toString() -> 4
            ArticleTypeEnum.ghn_topic_001.toString() -> 5
            ArticleTypeEnum.ghn_banner_001.toString() -> 6
            else -> -1
        }
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {

        // A null list or a null entry skips binding, and the holder keeps whatever it showed
        // before.
        val item = itemList?.get(position)
        LogUtils.i("HomePage", "feedlist type:"+item?.type)

        item?.let {
            // A type with no matching branch, including the ones sent to the empty layout, binds
            // nothing.
            when (it.type) {
                "ghn_recommendA" -> {
                    val imgCover: ImageView = holder.itemView.findViewById(R.id.img_cover)
                    val txtAuthor: TextView = holder.itemView.findViewById(R.id.txt_author)
                    val txtTime: TextView = holder.itemView.findViewById(R.id.txt_time)
                    val txtTitle: TextView = holder.itemView.findViewById(R.id.txt_title)
                    val txtColumn: TextView = holder.itemView.findViewById(R.id.txt_column)
                    val txtDuration: TextView = holder.itemView.findViewById(R.id.duration_recommend)
                    val articleInfo = it

                    // Author label: with several authors, the first name after maxLength(10) plus
                    // the author count in the backslash format; with one author, that name in the
                    // signature format; with no list, the item's own authorName after
                    // maxLength(10).
                    val authorName = if (!articleInfo.authorList.isNullOrEmpty()) {
                        if (articleInfo.authorList.size == 1) {
                            mFragment.getString(R.string.now_ghnow_author_signature, articleInfo.authorList.first().authorName?.maxLength(10))
                        } else {
                            val authorNameToDisplay = articleInfo.authorList.first().authorName?.maxLength(10)
                            mFragment.getString(R.string.now_article_detail_multi_author_with_backslash, authorNameToDisplay, articleInfo.authorList.size)

                        }
                    } else {
                        articleInfo.authorName?.maxLength(10)
                    }

                    // An empty or null label leaves txtAuthor's text as it was.
                    if (!authorName.isNullOrEmpty()) txtAuthor.text = authorName

                    // The publish time string is parsed to a date and then rendered as a relative
                    // description.
                    val publishTime = TimeUtils.dateStringToDate(articleInfo.publishTime)
                    val publishTimeString = publishTime.toExperienceTimeDescribe()
                    txtTime.text = publishTimeString

                    txtTitle.text = articleInfo.title

                    // Column titles are joined with " | ": titles A, B and C give "A | B | C", and
                    // one title gives just that title. With no columns the label is hidden.
                    if (articleInfo.columnList.isNullOrEmpty()) {
                        txtColumn.visibility = View.GONE
                    } else {
                        txtColumn.visibility = View.VISIBLE
                        val columnNameBuilder = StringBuilder()
                        articleInfo.columnList.forEachIndexed { index, columnVO ->
                            if (index == 0) {
                                columnNameBuilder.append(columnVO.title)
                            } else {
                                columnNameBuilder.append(" | ")
                                columnNameBuilder.append(columnVO.title)
                            }
                        }
                        txtColumn.text = columnNameBuilder.toString()
                    }

                    // mediaDuration is scaled by 1000 before it is formatted, so 75 becomes 75000
                    // for stringForTime, which formats milliseconds.
                    val duration = articleInfo.mediaDuration * 1000
                    txtDuration.text = CommonUtil.stringForTime(duration)
                    // The duration font is loaded from the assets on every bind.
                    txtDuration.typeface =
                        Typeface.createFromAsset(mFragment.context?.assets, "fonts/DIN_Alternate_Bold.ttf")
                    var drawable: Drawable? = null
                    // Only video and audio items show the duration, each with its own leading
                    // icon. Any other media type hides the label, and the drawable stays null.
                    when (articleInfo.mediaType) {
                        ArticleType.VIDEO -> {
                            txtDuration.visibleOrGone(true)
                            drawable =
                                ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                        }
                        ArticleType.AUDIO -> {
                            txtDuration.visibleOrGone(true)
                            drawable =
                                ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                        }
                        else -> {
                            txtDuration.visibleOrGone(false)
                        }
                    }
                    // setCompoundDrawables draws with the drawable's own bounds, so without this
                    // call the icon would have no size and not show.
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    // Passing a null drawable clears the icon that a recycled view may still hold
                    // from an earlier video or audio item.
                    txtDuration.setCompoundDrawables(drawable, null, null, null)

                    // The cover URL is taken as its origin form and paired with the thumbnails. It
                    // uses mode 1 and the small placeholder, while the single article card uses 0
                    // and the large one.
                    NowImageLoader.loadImageMedia(
                        mContext,
                        imgCover,
                        MediaInfo.instance(articleInfo.coverImg.toUrlOrigin(), articleInfo.thumbnails),
                        1,
                        R.drawable.now_default_img_small,
                        RequestOptions.centerCropTransform()
                    )

                    // The cover view goes to the router together with the article id and media
                    // type.
                    holder.itemView.clickWithTrigger(block = { _ ->
                        router.goArticle(articleInfo.id, mediaType = articleInfo.mediaType, view = imgCover)
                    })
                }
                "ghn_recommendB" -> {
                    val txtTitle: TextView = holder.itemView.findViewById(R.id.txt_title)
                    val imgCover: ImageView = holder.itemView.findViewById(R.id.img_cover)
                    val txtAuthor: TextView = holder.itemView.findViewById(R.id.txt_author)
                    val txtTime: TextView = holder.itemView.findViewById(R.id.txt_time)
                    val txtSummary: TextView = holder.itemView.findViewById(R.id.txt_summary)
                    val txtComment: TextView = holder.itemView.findViewById(R.id.txt_comment)
                    val txtLike: TextView = holder.itemView.findViewById(R.id.txt_like)
                    val txtDuration: TextView = holder.itemView.findViewById(R.id.duration_recommend)
                    // Recommend B shows the title, summary, author, time, comment count, like
                    // count and duration.
                    txtTitle.text = it.title

                    txtSummary.text = it.summary

                    // Set at once to the raw authorName; replaced below whenever the computed
                    // label is not empty.
                    txtAuthor.text = it.authorName

                    // Unlike recommend A, a single author is shown as the plain truncated name,
                    // and several authors use the format without a backslash.
                    val authorName = if (it.authorList.isNullOrEmpty()) {
                        it.authorName?.maxLength(10)
                    } else {
                        if (it.authorList.size == 1) {
                            it.authorList.first().authorName?.maxLength(10)
                        } else {
                            mFragment.getString(R.string.now_article_detail_multi_author, it.authorList.first().authorName?.maxLength(10), it.authorList.size)

                        }
                    }

                    val publishTime = TimeUtils.dateStringToDate(it.publishTime)
                    val publishTimeString = publishTime.toExperienceTimeDescribe()

                    // With no author label, the time shows alone. Otherwise it is wrapped in the
                    // time signature format after the author is written.
                    if (authorName.isNullOrEmpty()) {
                        txtTime.text = "$publishTimeString"
                    } else {
                        txtAuthor.text = authorName
                        txtTime.text =
                            mContext.resources.getString(
                                R.string.now_ghnow_time_signature,
                                publishTimeString
                            )
                    }

                    // Both counts go through toShortNum(true) so that large numbers fit the short
                    // label.
                    txtComment.text = it.commentNum.toShortNum(true)
                    txtLike.text = it.likeNum.toShortNum(true)
                    val duration = it.mediaDuration * 1000
                    txtDuration.text = CommonUtil.stringForTime(duration)
                    txtDuration.typeface =
                        Typeface.createFromAsset(mFragment.context?.assets, "fonts/DIN_Alternate_Bold.ttf")
                    var drawable: Drawable? = null
                    when (it.mediaType) {
                        ArticleType.VIDEO -> {
                            txtDuration.visibleOrGone(true)
                            drawable =
                                ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                        }
                        ArticleType.AUDIO -> {
                            txtDuration.visibleOrGone(true)
                            drawable =
                                ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                        }
                        else -> {
                            txtDuration.visibleOrGone(false)
                        }
                    }
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    txtDuration.setCompoundDrawables(drawable, null, null, null)

                    NowImageLoader.loadImageMedia(
                        mContext,
                        imgCover,
                        MediaInfo.instance(it.coverImg.toUrlOrigin(), it.thumbnails),
                        1,
                        R.drawable.now_default_img_small,
                        RequestOptions.centerCropTransform()
                    )

                    holder.itemView.clickWithTrigger(block = { _ ->
                        router.goArticle(it.id, mediaType = it.mediaType, view = imgCover)
                    })
                }
                "ghn_column_001" -> {
                    // Exposure event for the column card. feedID is position + 1 -
                    // recommendListSzie + 1: with position 5 and recommendListSzie 3 it is "4".
                    // The nested adapter below gets position - recommendListSzie + 1, which is 3
                    // for the same card, one less.
                    ANLS.modShow(mFragment.viewLifecycleOwner, "column", "columnID",
                        it.id,
                        "columnName", it.title,
                        "feedID", (position + 1 - recommendListSzie + 1).toString())

                    val img: ImageView = holder.itemView.findViewById(R.id.img_cover)
                    val title: TextView = holder.itemView.findViewById(R.id.txt_title)
                    val content: TextView = holder.itemView.findViewById(R.id.txt_summary)
                    val contentList: RecyclerView =
                        holder.itemView.findViewById(R.id.recyclerview_column)
                    val subBtn: SubscribeButton =
                        holder.itemView.findViewById(R.id.btn_sub)

                    title.text = it.title
                    content.text = it.summary
                    // The button shows the subscription flag stored on the item, so a rebound card
                    // shows the latest tapped state.
                    subBtn.isChecked = it.isHasSubscribe
                    // A subscribed column asks for confirmation first: the sheet's callback
                    // unsubscribes, clears the item flag and unchecks the button. An unsubscribed
                    // column subscribes at once and flips both.
                    subBtn.clickWithTrigger(block = { btn ->
                        if (it.isHasSubscribe) {
                            // 取关前先弹出确认
                            unsubFrag.value.unsubscribe = {
                                articleDetailModel.unsubscribeColumn(it.id)
                                it.isHasSubscribe = false
                                btn.isChecked = false
                            }
                            // Shown on the child fragment manager under the tag "unsubscribe". The
                            // item and button change only if the sheet calls its callback.
                            unsubFrag.value.show(mFragment.childFragmentManager, "unsubscribe")
                        } else {
                            articleDetailModel.subscribeColumn(it.id)
                            it.isHasSubscribe = true
                            btn.isChecked = true
                        }
                    })
                    // The column cover is loaded as an avatar from the origin URL and the
                    // thumbnails.
                    NowImageLoader.loadAvatar(mContext, img ,MediaInfo.instance(it.coverImg.toUrlOrigin(), it.thumbnails))

                    // A fresh horizontal layout manager is set on every bind of the recycled
                    // nested list.
                    contentList.layoutManager =
                        LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    // Holders are recycled and every bind adds a decoration, so the old ones are
                    // removed first. Without this the gaps would grow with each rebind, 10dp, then
                    // 20dp and so on.
                    while (contentList.itemDecorationCount > 0) {
                        contentList.removeItemDecorationAt(0)
                    }
                    contentList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            // Every child after the first gets a 10dp left gap, so space appears
                            // only between cards and never before the first one.
                            val adapterPos = parent.getChildAdapterPosition(view)
                            // 添加分割线
                            if (adapterPos > 0) {
                                outRect.left = dp2pxInSize(mFragment.requireContext(), 10f)
                            } else {
                                outRect.left = 0
                            }

                        }
                    })
                    // The nested adapter receives the card's feed index and column title, is reset
                    // with the column id, and gets its own mutable copy of the column's articles.
                    val adapter = RecommendColumnAdapter(mFragment, presenter, position - recommendListSzie + 1, it.title)
                    adapter.reset(it.id)
                    adapter.itemList = it.articleList?.toMutableList()
                    contentList.adapter = adapter
                    // The nested list is hidden when the column has no articles, and shown again
                    // when a recycled view binds one that has some.
                    if (it.articleList.isNullOrEmpty()) {
                        contentList.visibility = View.GONE
                    } else {
                        contentList.visibility = View.VISIBLE
                    }
                    // Tapping the card outside the nested list and button opens the column detail.
                    holder.itemView.clickWithTrigger(block = { _ ->
                        router.goColumnDetail(it.id)
                    })
                }
                "ghn_article_001" -> {
                    val imageView: ImageView = holder.itemView.findViewById(R.id.img_cover)
                    val tvTitle: TextView = holder.itemView.findViewById(R.id.tv_title)
                    val tvAuthor: TextView = holder.itemView.findViewById(R.id.tv_author_name)
                    val tvTime: TextView = holder.itemView.findViewById(R.id.tv_publish_time)
                    val tvCommentNum: TextView = holder.itemView.findViewById(R.id.tv_comment_num)
                    val tvLikeNum: TextView = holder.itemView.findViewById(R.id.tv_like_num)
                    val imgColumn: ImageView = holder.itemView.findViewById(R.id.btn_column_arrow)
                    val tvColumn: TextView = holder.itemView.findViewById(R.id.btn_column)
                    val txtDuration: TextView = holder.itemView.findViewById(R.id.duration_recommend)

                    tvTitle.text = it.title
                    val publishTime = TimeUtils.dateStringToDate(it.publishTime)
                    val publishTimeString = publishTime.toExperienceTimeDescribe()

                    // Here the label is an empty string when there are no authors; several authors
                    // use the now_home_author_list format with the first truncated name and the
                    // count.
                    val author = if (it.authorList.isNullOrEmpty()) {
                        ""
                    } else {
                        if (it.authorList.size == 1) {
                            it.authorList[0].authorName?.maxLength(10)
                        } else {
                            ResUtils.getString(
                                R.string.now_home_author_list,
                                it.authorList[0].authorName?.maxLength(10),
                                it.authorList.size
                            )
                        }

                    }

                    // The " / " separator is added only when authors exist, so tvTime reads " / "
                    // plus the time next to the author, or only the time when the author text is
                    // cleared.
                    val tempString = if (it.authorList.isNullOrEmpty()) {
                        tvAuthor.text = ""
                        ""
                    } else {
                        tvAuthor.text = author
                        " / "
                    }
                    // With authors present and a time description of "2h", tvTime shows " / 2h".
                    tvTime.text = "$tempString$publishTimeString"
                    tvCommentNum.text = it.commentNum.toShortNum(true)
                    tvLikeNum.text = it.likeNum.toShortNum(true)

                    // The column label and its arrow icon are shown or hidden together.
                    if (it.columnList.isNullOrEmpty()) {
                        tvColumn.visibility = View.GONE
                        imgColumn.visibility = View.GONE
                    } else {
                        tvColumn.visibility = View.VISIBLE
                        imgColumn.visibility = View.VISIBLE
                        val columnNameBuilder = StringBuilder()
                        it.columnList.forEachIndexed { index, columnVO ->
                            if (index == 0) {
                                columnNameBuilder.append(columnVO.title)
                            } else {
                                columnNameBuilder.append(" | ")
                                columnNameBuilder.append(columnVO.title)
                            }
                        }
                        tvColumn.text = columnNameBuilder.toString()
                    }
                    val duration = it.mediaDuration * 1000
                    txtDuration.text = CommonUtil.stringForTime(duration)
                    txtDuration.typeface =
                        Typeface.createFromAsset(mFragment.context?.assets, "fonts/DIN_Alternate_Bold.ttf")
                    var drawable: Drawable? = null
                    when (it.mediaType) {
                        ArticleType.VIDEO -> {
                            txtDuration.visibleOrGone(true)
                            drawable =
                                ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                        }
                        ArticleType.AUDIO -> {
                            txtDuration.visibleOrGone(true)
                            drawable =
                                ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                        }
                        else -> {
                            txtDuration.visibleOrGone(false)
                        }
                    }
                    drawable?.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    txtDuration.setCompoundDrawables(drawable, null, null, null)

                    // The single article card uses mode 0 and the large default image.
                    NowImageLoader.loadImageMedia(
                        mContext,
                        imageView,
                        MediaInfo.instance(it.coverImg.toUrlOrigin(), it.thumbnails),
                        0,
                        R.drawable.now_default_img_large,
                        RequestOptions.centerCropTransform()
                    )
                    holder.itemView.clickWithTrigger(block = { _ ->
                        router.goArticle(it.id, mediaType = it.mediaType, view = imageView)
                    })
                }
                "ghn_author_001" -> {

                    // The author strip's horizontal list is a RecyclerViewAtViewPager2.
                    val rvAuthors: RecyclerViewAtViewPager2 = holder.itemView.findViewById(R.id.rv_home_authors)

                    rvAuthors.layoutManager =
                            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    // Same clearing as the column list, so the 10dp gap is not added more than
                    // once on a recycled holder.
                    while ( rvAuthors.itemDecorationCount > 0) {
                            rvAuthors.removeItemDecorationAt(0)
                    }
                    rvAuthors.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                        ) {
                            val adapterPos = parent.getChildAdapterPosition(view)
                            // 添加分割线
                            if (adapterPos > 0) {
                                outRect.left = dp2pxInSize(mFragment.requireContext(), 10f)
                            } else {
                                outRect.left = 0
                            }

                        }
                    })

                    // The author adapter is built with a new NowHomeChannels(0, "") and reset with
                    // the card's id before its list is set.
                    val adapter = RecommendAuthorAdapter(mFragment, NowHomeChannels(0, ""))
                    adapter.reset(it.id)
                    adapter.itemList = it.authorList?.toMutableList()
                        rvAuthors.adapter = adapter
                        // The strip is hidden when the card carries no authors.
                        if(it.authorList.isNullOrEmpty()){
                            rvAuthors.visibility = View.GONE
                        } else {
                            rvAuthors.visibility = View.VISIBLE
                        }
                        // 卡片本身不响应点击
                        holder.itemView.setOnClickListener { }
                }
                "ghn_topic_001" -> {
                    // Exposure event for the topic card, keyed by topicId and topicTitle.
                    ANLS.modShow(mFragment.viewLifecycleOwner, "tag", "tagID", it.topicId,
                            "tagName",it.topicTitle)
                    val imgCover: ImageView = holder.itemView.findViewById(R.id.img_home_topic)
                    val txtTopicTitle: TextView = holder.itemView.findViewById(R.id.tv_topic_title)
                    val topicSubscribeBtn: SubscribeButton =
                            holder.itemView.findViewById(R.id.btn_topic_sub)
                    val packingRv: RecyclerView = holder.itemView.findViewById(R.id.rv_topic_content)

                    // The topic icon, not coverImg, is loaded as an avatar.
                    NowImageLoader.loadAvatar(mContext, imgCover,MediaInfo.instance(it.icon.toUrlOrigin(), it.thumbnails))
                    topicSubscribeBtn.isChecked = it.isHasSubscribe
                    // Same confirm-before-unsubscribe flow as the column card, but through the
                    // topic calls and keyed by topicId.
                    topicSubscribeBtn.clickWithTrigger(block = { btn ->
                        if (it.isHasSubscribe) {
                            // 取关前先弹出确认
                            unsubFrag.value.unsubscribe = {
                                articleDetailModel.unsubscribeTopic(it.topicId)
                                it.isHasSubscribe = false
                                btn.isChecked = false
                            }
                            unsubFrag.value.show(mFragment.childFragmentManager, "unsubscribe")
                        } else {
                            articleDetailModel.subscribeTopic(it.topicId)
                            it.isHasSubscribe = true
                            btn.isChecked = true
                        }
                    })
                    txtTopicTitle.text = it.topicTitle

                    // LinearLayoutManager with only a context is vertical, so the topic's articles
                    // stack down the card. No spacing decoration is added here.
                    packingRv.layoutManager =
                            LinearLayoutManager(mContext)

                    // The topic adapter gets the same feed index formula as the column adapter,
                    // plus the topic id and title, and is not reset before its list is set.
                    val adapter = RecommendTopicAdapter(
                            mFragment,
                            presenter,
                            position - recommendListSzie + 1,
                            it.topicId,
                            it.topicTitle
                    )
                    adapter.itemList =  it.articleList?.toMutableList()
                    packingRv.adapter = adapter
                    // The article list is hidden when the topic has none.
                    if(it.articleList.isNullOrEmpty()){
                        packingRv.visibility = View.GONE
                    } else {
                        packingRv.visibility = View.VISIBLE
                    }
                    // Tapping the topic card opens the tag detail for topicId.
                    holder.itemView.clickWithTrigger(block = { _ ->
                        router.goTagDetail(it.topicId)
                    })
                }
                "ghn_banner_001" ->{
                    // The banner exposure event carries only the module name.
                    ANLS.modShow(mFragment.viewLifecycleOwner, "banner")
                    val imgCover: ImageView = holder.itemView.findViewById(R.id.img_banner)
                    // A tap parses linkUrl and hands it to the router as a deep link.
                    holder.itemView.clickWithTrigger(block = { _ ->
                        router.deepLink(Uri.parse(it.linkUrl))
                    })
                    // The crop URL is sized to the screen width and to the image view's measured
                    // height at bind time. The placeholder and the error image are both the feed
                    // background color.
                    GlideApp.with(mFragment)
                            .load(it.coverImg?.toCropUrl(
                                    ResUtils.getScreenWidth(),
                                    imgCover.measuredHeight))
                            .placeholder(ColorDrawable(mContext.resources.getColor(R.color.now_allNow_back)))
                            .error(ColorDrawable(mContext.resources.getColor(R.color.now_allNow_back)))
                            .centerCrop()
                            .into(imgCover)
                }
            }
        }
    }

    /**
     * Must mirror getItemViewType: 0 to 6 pick the card layouts, and -1 or any other value falls
     * back to the empty layout.
     */
    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return when(viewType){
            0 -> R.layout.now_item_ghn_recommend_a
            1 -> R.layout.now_item_ghn_recommend_b
            2 -> R.layout.now_item_ghn_column_001
            3 -> R.layout.now_item_ghn_article_001
            4 -> R.layout.now_item_ghn_author_001
            5 -> R.layout.now_item_ghn_topic_001
            6 -> R.layout.now_item_ghn_banner_001
            else -> R.layout.now_item_ghn_empty
        }
    }

}
