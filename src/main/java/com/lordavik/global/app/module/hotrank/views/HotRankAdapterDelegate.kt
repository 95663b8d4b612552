/*
 * Binds hot-rank items into HotRankViewHolder rows for a delegate-based RecyclerView adapter. The
 * delegate accepts every position and inflates holders from now_item_hot_rank. It reports taps
 * through onItemClick with the row's adapter position. Binding fills the rank number, heat, title,
 * an author and time line, a rounded cover and a media-type badge.
 */
package com.lordavik.global.app.module.hotrank.views

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.hotrank.model.IHotRankItemData
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import androidx.recyclerview.widget.RecyclerView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class HotRankAdapterDelegate : AdapterDelegate<List<IHotRankItemData>>() {

    var onItemClick: ((Int) -> Unit)? = null

    override fun isForViewType(
        items: List<IHotRankItemData>,
        position: Int
    ): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): HotRankViewHolder {
        val vh = HotRankViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(R.layout.now_item_hot_rank, parent, false)
        ).apply {
            // The listener is attached once per holder and reads absoluteAdapterPosition at click
            // time, so a recycled row reports its current position.
            itemView.clickWithTrigger {
                onItemClick?.invoke(absoluteAdapterPosition)
            }
        }
        return vh
    }

    override fun onBindViewHolder(
        items: List<IHotRankItemData>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val item = items[position]
        val vh = holder as HotRankViewHolder
        // The rank text uses the holder's adapter position plus one, so row 0 shows 1.
        vh.tvRankNo.text = (vh.absoluteAdapterPosition + 1).toString()
        // Positions 0 to 2 get the top-list badge background; position 3 and beyond get the grey
        // one.
        vh.tvRankNo.setBackgroundResource(if (position > 2) R.drawable.now_hot_rank_icon_grey else R.drawable.now_common_top_hotlist_icon)
        vh.tvHeatValue.text = "热度：" + item.heatValue()
        vh.tvTitle.text = item.articleTitle()
        val time = item.articlePublishTime().toExperienceTimeDescribe()
        // No authors gives an empty prefix, and one author gives that name and a separator. With
        // more, say 3, it gives the first name plus now_author_num_subfix formatted with 3, then
        // the separator.
        var authors = if (item.articleAuthors().isEmpty()) ""
        else if (item.articleAuthors().size != 1) item.articleAuthors()[0].name + vh.context.getString(
            R.string.now_author_num_subfix, item.articleAuthors().size
        ) + " / "
        else item.articleAuthors()[0].name + " / "
        vh.tvAuthorsAndTime.text = "$authors$time"
        // The cover is center-cropped, then rounded with radius 8 and margin 0 on all corners.
        NowImageLoader.loadImageMedia(vh.context, vh.imageArticle, item.articleCover(),
            placeHolder = R.drawable.now_default_img_small,
            option = RequestOptions.bitmapTransform(
                MultiTransformation(
                    CenterCrop(), RoundedCornersTransformation(
                        8, 0, RoundedCornersTransformation.CornerType.ALL
                    )
                )
            )
        )
        // Only video, audio and special types show a badge; others hide it, so a recycled row
        // drops any earlier badge.
        when (item.articleMediaType()) {
            ArticleType.VIDEO -> {
                vh.iconArticle.visibleOrGone(true)
                vh.iconArticle.setImageResource(R.drawable.now_icon_hot_rank_video)
            }
            ArticleType.AUDIO -> {
                vh.iconArticle.visibleOrGone(true)
                vh.iconArticle.setImageResource(R.drawable.now_icon_hot_rank_audio)
            }
            ArticleType.SPECIAL -> {
                vh.iconArticle.visibleOrGone(true)
                vh.iconArticle.setImageResource(R.drawable.now_home_atlas_icon)
            }
            else -> {
                vh.iconArticle.visibleOrGone(false)
            }
        }
    }


}
