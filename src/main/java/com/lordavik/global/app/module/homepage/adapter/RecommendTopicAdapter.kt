/*
 * Binds article items into a recommended-topic list, one layout per row. Each row shows the title,
 * authors, relative publish time, a media-duration label with a video or audio icon, and a cover
 * image. Tapping a row logs an analytics click event and then routes to the article. The
 * constructor's feedID, tagID and tagName are used only as fields of that click event.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.presenter.AllNowPresenter
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.trello.rxlifecycle3.android.FragmentEvent

import com.brimemex.dls.marble.common.analysis.ANLS

import kotlinx.android.synthetic.main.now_item_ghn_topic_001_item.view.*

import org.koin.core.KoinComponent
import org.koin.core.inject

class RecommendTopicAdapter constructor(
    private val mFragment: Fragment,
    private var presenter: AllNowPresenter<FragmentEvent>,
    var feedID: Int,
    var tagID: String,
    var tagName: String
) : AllNowAdapter<ArticleVO>(), KoinComponent {

    /**
     * Koin's inject is lazy, so the router is first resolved when a row is tapped.
     */
    internal val router by inject<IRouter>()

    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
        val itemView = holder.itemView
        // If itemList is null or holds null at this position, nothing is bound, and the row keeps
        // whatever an earlier bind left in its views.
        itemList?.get(position)?.let { item ->
            itemView.tv_topic_item_title.text = item.articleTitle
            // With three authors, the multi-author string gets the first name (cut by
            // maxLength(10)) and the count 3. With one author, the name is used alone. With no
            // authors, the result is null.
            val authorString = when {
                item.authorList.size > 1 -> {
                    mFragment.getString(
                        R.string.now_article_detail_multi_author,
                        item.authorList.first().authorName?.maxLength(10),
                        item.authorList.size
                    )
                }

                else -> item.authorList.firstOrNull()?.authorName?.maxLength(10)
            }
            // The " / " separator is appended only to a non-empty author string, so rows without
            // an author show no dangling slash.
            val author =
                if (authorString.isNullOrEmpty()) authorString else "$authorString" + " / "

            itemView.tv_topic_item_author.text = author
            itemView.tv_topic_item_time.text =
                TimeUtils.dateStringToDate(item.standardPublishTime).toExperienceTimeDescribe()
            val tvMediaLength = itemView.tv_media_length
            // mediaDuration is treated as seconds: 95 becomes 95000 before formatting. A zero or
            // negative duration then overwrites the text with an empty string and drops the icon
            // padding.
            tvMediaLength.text = CommonUtil.stringForTime(item.mediaDuration * 1000)
            if (item.mediaDuration <= 0) {
                tvMediaLength.text = ""
                tvMediaLength.compoundDrawablePadding = 0
            }
            tvMediaLength.typeface = Typeface.createFromAsset(
                mFragment.context?.assets,
                "fonts/DIN_Alternate_Bold.ttf"
            )
            var drawable: Drawable? = null
            item.mediaType?.let {
                when (it) {
                    ArticleType.VIDEO -> {
                        visibleOrGone(tvMediaLength, true)
                        drawable = ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                    }

                    ArticleType.AUDIO -> {
                        visibleOrGone(tvMediaLength, true)
                        drawable = ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                    }

                    else -> {
                        visibleOrGone(tvMediaLength, false)
                    }
                }
            } ?: run {
                visibleOrGone(tvMediaLength, false)
            }
            // setCompoundDrawables draws nothing without explicit bounds, so the icon is sized to
            // its minimum width and height.
            drawable?.setBounds(
                0,
                0,
                drawable?.minimumWidth ?: 0,
                drawable?.minimumHeight ?: 0
            )
            tvMediaLength.setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )
            // The cover is built from the origin URL plus thumbnails and center-cropped, with a
            // small default image as the placeholder.
            NowImageLoader.loadImageMedia(
                mFragment.requireContext(),
                itemView.img_topic_item_pic,
                MediaInfo.instance(item.coverImg.toUrlOrigin(), item.thumbnails),
                1,
                R.drawable.now_default_img_small,
                RequestOptions.centerCropTransform()
            )
            // The listener is replaced on every bind and captures this item and position.
            // positionID is therefore the bound position plus one, so the first row reports 1.
            itemView.setOnClickListener {
                val hashMap = hashMapOf<String, Any>()
                hashMap["tagID"] = tagID
                hashMap["feedID"] = feedID
                hashMap["tagName"] = tagName
                hashMap["articleID"] = item.articleId ?: ""
                hashMap["articleName"] = item.articleTitle
                hashMap["type"] = item.mediaType.toString()
                hashMap["positionID"] = position + 1
                ANLS.forceClickClick("homePage", "tagRecommend", "article", hashMap)
                // The click handler rebuilds the same MediaInfo used for the image load and passes
                // the cover view to the router.
                router.goArticle(
                    item.articleId,
                    mediaType = item.mediaType,
                    mediaInfo = MediaInfo.instance(
                        item.coverImg.toUrlOrigin(),
                        item.thumbnails
                    ),
                    view = itemView.img_topic_item_pic
                )
            }
        }
    }

    /**
     * Every item reports view type 0, and getViewHolderResId ignores viewType, so all rows share
     * one layout.
     */
    override fun getItemViewType(item: ArticleVO): Int = 0

    override fun getViewHolderResId(parent: ViewGroup, viewType: Int) =
        R.layout.now_item_ghn_topic_001_item
}
