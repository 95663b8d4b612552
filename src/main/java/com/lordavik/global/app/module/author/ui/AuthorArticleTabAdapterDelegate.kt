/*
 * Binds author comment rows in a RecyclerView that mixes several item kinds, claiming only the
 * ArticleComment entries. Each row shows the commenter's avatar, name, time, like state and text,
 * plus a card for a linked article with its cover, title and optional media length.
 * onCreateViewHolder wires every click listener once per holder and reports the row's position
 * through three nullable callbacks that the host assigns. onBindViewHolder does a full bind,
 * unless the first payload is a Boolean, in which case only the like widgets are refreshed.
 */
package com.lordavik.global.app.module.author.ui

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.text.inSpans
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.utils.CommonUtil

/**
 * Delegate for the comment rows; the adapter asks isForViewType per position and routes matching
 * rows to the two methods below.
 */
class AuthorArticleTabAdapterDelegate : AdapterDelegate<List<IColumnDetailItem>>() {

    /**
     * Receives the clicked row's position from the cover, title and article layer; a null callback
     * makes those clicks do nothing.
     */
    var onArticleClick: ((Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null
    var onLikeClick: ((Int) -> Unit)? = null

    /**
     * Maps an Int key to a Boolean flag; the shared instance starts empty and can be replaced
     * through the public setter.
     */
    var isExpaned: HashMap<Int, Boolean> = HashMap()

    /**
     * The type check here is what makes the unchecked cast in onBindViewHolder hold.
     */
    override fun isForViewType(items: List<IColumnDetailItem>, position: Int): Boolean {
        return items[position] is ArticleComment
    }

    override fun onCreateViewHolder(parent: ViewGroup): AuthorArticleTabViewHolder {
        val viewHolder = AuthorArticleTabViewHolder(
            parent.context,
            LayoutInflater.from(
                parent.context
            ).inflate(R.layout.now_item_author_comment, parent, false)
        )
        // bindingAdapterPosition is read when the click happens, not when the holder is created,
        // so a recycled holder reports its current row; it can be RecyclerView.NO_POSITION (-1)
        // while the row is being removed.
        viewHolder.content.clickWithTrigger {
            onItemClick?.invoke(viewHolder.bindingAdapterPosition)
        }

        // One listener shared by the cover, title and layer so all three report the same article
        // click.
        val onArticleClick = View.OnClickListener {
            onArticleClick?.invoke(viewHolder.bindingAdapterPosition)
        }

        viewHolder.articleCover.clickWithTrigger(600L, onArticleClick)
        viewHolder.articleTitle.clickWithTrigger(600L, onArticleClick)
        viewHolder.articleLayer.clickWithTrigger(600L, onArticleClick)

        // Built once per holder because it does not depend on the item: a black "..." followed by
        // the localized expand label.
        viewHolder.btnExpanded.text = SpannableStringBuilder(
            ""
        ).apply {
            val color = ContextCompat.getColor(viewHolder.context, R.color.now_text_black)
            val colorSpan = ForegroundColorSpan(color)
            inSpans(colorSpan) {
                append("...")
            }
            append(viewHolder.context.getString(R.string.now_tv_expand))
        }


        // Shared by the like icon and the like count so tapping either one reports the same
        // position.
        val onLikeClick = View.OnClickListener {
            onLikeClick?.invoke(viewHolder.bindingAdapterPosition)
        }

        viewHolder.iconLike.clickWithTrigger(600L, onLikeClick)
        viewHolder.like.clickWithTrigger(600L, onLikeClick)

        return viewHolder
    }

    override fun onBindViewHolder(
        items: List<IColumnDetailItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val article = items[position] as ArticleComment
        val viewHolder = holder as AuthorArticleTabViewHolder
        // Partial bind: a Boolean first payload is the new like state, and the count is redrawn
        // from the item. Any other payload type leaves the row untouched.
        if (payloads.isNotEmpty()){
            val payload = payloads[0]
            if (payload is Boolean){
                viewHolder.iconLike.isChecked = payload
                // toShortNum(false) shortens the count for display; the exact form depends on that
                // helper.
                viewHolder.like.text = article.likeCount().toShortNum(false)
            }
        }else{
           Glide.with(viewHolder.context)
                .load(
                    DefaultAvatarUtils.randomAvatarPlaceHolder(article.author().id)
                )
                .circleCrop()
                .apply {
                    // The avatar shown in the row comes from NowImageLoader.loadAvatar, which
                    // writes the author's avatar media into the avatar view.
                    NowImageLoader.loadAvatar(
                        viewHolder.context,
                        viewHolder.avatar,
                        article.author().avatarMedia()
                    )
                }
                viewHolder.name.text = article.author().name
                // A null commentTime leaves the time text null, so the view shows nothing.
                viewHolder.time.text = article.commentTime()?.toExperienceTimeDescribe()
                viewHolder.iconLike.isChecked = article.like
                viewHolder.like.text = article.likeCount().toShortNum(false)
                viewHolder.content.text = article.content()

                // Holders are recycled, so the cover, title and media length are reset first;
                // otherwise a comment with no linked article would show the previous row's card.
                Glide.with(viewHolder.context).clear(viewHolder.articleCover)
                viewHolder.articleTitle.text = null
                viewHolder.mediaLength.visibleOrGone(false)
                // Without a linked article, the card keeps the cleared state set just above.
                article.relativeArticle()?.let { vo ->
                    // 关联的文章封面图
                    NowImageLoader.loadImageMedia(
                        viewHolder.context, viewHolder.articleCover, MediaInfo.instance(
                            vo.coverImg.toUrlOrigin(),
                            vo.thumbnails
                        ),
                        size = 2,
                        placeHolder = R.drawable.now_default_img_small,
                        option = RequestOptions.centerCropTransform()
                    )
                    viewHolder.articleTitle.text = vo.title
                    // Video and audio differ only in the icon; every other type hides the length
                    // label.
                    when (vo.mediaType) {
                        ArticleType.VIDEO -> {
                            viewHolder.mediaLength.visibleOrGone(true)
                            // mediaDuration is scaled by 1000 before formatting, e.g. 125 becomes
                            // 125000, which stringForTime shows as 02:05.
                            viewHolder.mediaLength.text =
                                CommonUtil.stringForTime(vo.mediaDuration * 1000)
                            viewHolder.mediaLength.typeface =
                                Typeface.createFromAsset(
                                    viewHolder.context.assets,
                                    "fonts/DIN_Alternate_Bold.ttf"
                                )
                            val drawableVideo =
                                ResUtils.getDrawable(
                                    R.drawable.now_common_video_icon_show
                                )
                            // Bounds must be set by hand because setCompoundDrawables, unlike the
                            // WithIntrinsicBounds variant, draws nothing without them.
                            drawableVideo.setBounds(
                                0,
                                0,
                                drawableVideo.minimumWidth,
                                drawableVideo.minimumHeight
                            )
                            viewHolder.mediaLength.setCompoundDrawables(
                                drawableVideo,
                                null,
                                null,
                                null
                            )
                        }
                        ArticleType.AUDIO -> {
                            viewHolder.mediaLength.visibleOrGone(true)
                            viewHolder.mediaLength.text =
                                CommonUtil.stringForTime(vo.mediaDuration * 1000)
                            viewHolder.mediaLength.typeface =
                                Typeface.createFromAsset(
                                    viewHolder.context.assets,
                                    "fonts/DIN_Alternate_Bold.ttf"
                                )
                            val drawableAudio =
                                ResUtils.getDrawable(
                                    R.drawable.now_common_audio_icon_show
                                )
                            // Same bounds step as the video icon, needed for setCompoundDrawables
                            // to draw the audio icon.
                            drawableAudio.setBounds(
                                0,
                                0,
                                drawableAudio.minimumWidth,
                                drawableAudio.minimumHeight
                            )
                            viewHolder.mediaLength.setCompoundDrawables(
                                drawableAudio,
                                null,
                                null,
                                null
                            )
                        }
                        else -> viewHolder.mediaLength.visibleOrGone(false)
                    }
                }

        }



    }
}
