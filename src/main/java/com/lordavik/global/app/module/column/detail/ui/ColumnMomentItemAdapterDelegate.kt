/*
 * Binds ArticleMeta entries of the column detail list to article cards: cover, title, an
 * author-and-time line, like and comment counts, column tags, and a media-length badge with a type
 * icon. onCreateViewHolder inflates the card and adds a click handler that reports the holder's
 * current position and its cover view. onBindViewHolder fills every view from the item and resets
 * the badge for each type, so recycled cards do not keep old values.
 */
package com.lordavik.global.app.module.column.detail.ui

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.utils.CommonUtil

open class ColumnMomentItemAdapterDelegate : AdapterDelegate<List<IColumnDetailItem>>() {
    var onItemClick: ((Int, View) -> Unit)? = null
    private val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .centerCrop()

    override fun isForViewType(items: List<IColumnDetailItem>, position: Int): Boolean {
        return items[position] is ArticleMeta
    }

    override fun onCreateViewHolder(parent: ViewGroup): ColumnMomentItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.now_item_article_001, parent, false)
        val holder = ColumnMomentItemViewHolder(parent.context, view)
        // The position is read at click time, so it follows moves; it can be
        // RecyclerView.NO_POSITION if the holder is no longer bound.
        view.clickWithTrigger {
            onItemClick?.invoke(holder.adapterPosition, holder.cover)
        }
        return holder
    }

    override fun onBindViewHolder(items: List<IColumnDetailItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val item = items[position] as ArticleMeta
        val holderReal = holder as ColumnMomentItemViewHolder
        // Loads the cover with the default mid image as a placeholder and a 30 second timeout.
        NowImageLoader.loadImageMedia(holderReal.context, holderReal.cover, item.cover,
                1, R.drawable.now_default_img_mid, RequestOptions.centerCropTransform().timeout(30000))
        holderReal.title.text = item.title


        // The prefix is empty when there is no author string. Otherwise it is the name cut by
        // maxLength(10), then a count suffix if authorList is non-empty, then " / ".
        var author = if (item.getAuthorStr().isNullOrEmpty()) {
            ""
        } else {
            val maxAuthorNum = 10
            val authorName = item.getAuthorStr()?.maxLength(maxAuthorNum)
            val authorSubfix = if (item.authorList.isEmpty()) ""
            else holderReal.context.getString(R.string.now_author_num_subfix, item.authorList.size)
            "$authorName$authorSubfix / "
        }
        // A missing time adds an empty string, so only the author prefix shows.
        holderReal.time.text = SpannableStringBuilder(author).append(TypefaceUtil.numberAsDIN(holderReal.context, item.time?.toExperienceTimeDescribe() ?: ""))
        holderReal.likeCount.text = item.likeNum().toShortNum(true)
        holderReal.commentCount.text = item.commentNum().toShortNum(true)

        // The tag icon shows only when there are columns; the names are joined, so columns "A" and
        // "B" read "A | B".
        visibleOrGone(holderReal.icon, !item.columns.isNullOrEmpty())
        holderReal.tag.text = item.columns.map { it.name }.joinToString(" | ")

        val textView = holderReal.tvMediaLength
        // mediaLength is multiplied by 1000 before formatting, so it is taken as seconds; for
        // example, 75 becomes 75000.
        val sMediaLength = CommonUtil.stringForTime(item.mediaLength() * 1000)
        textView.text = sMediaLength
        // The font is loaded from assets again on every bind.
        val cacheTypeface = Typeface.createFromAsset(holderReal.context.assets, "fonts/DIN_Alternate_Bold.ttf")
        textView.typeface = cacheTypeface
        var drawableImg: Drawable? = null
        // Video, audio and special types show the badge with their own icon; any other type hides
        // it and leaves drawableImg null.
        when (item.articleType()) {
            ArticleType.VIDEO -> {
                visibleOrGone(textView, true)
                drawableImg = ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
            }
            ArticleType.AUDIO -> {
                visibleOrGone(textView, true)
                drawableImg = ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
            }
            ArticleType.SPECIAL -> {
                visibleOrGone(textView, true)
                drawableImg = ResUtils.getDrawable(R.drawable.now_home_atlas_icon)
            }
            else -> {
                visibleOrGone(textView, false)
            }
        }

        // setCompoundDrawables draws only drawables that have bounds, so the bounds are set to the
        // drawable's minimum size first.
        if (null != drawableImg) {
            drawableImg.setBounds(0, 0, drawableImg.minimumWidth, drawableImg.minimumHeight)
        }
        // Passing null for other types also clears an icon left by an earlier bind.
        textView.setCompoundDrawables(drawableImg, null, null, null)
    }


}
