/*
 * Turns notification items that implement IBeLiked into liked rows. The description joins a phrase
 * about who liked with a label for what was liked, and the time shows as a relative description. A
 * text snippet and a cover thumbnail are shown or hidden per item. When there is a cover, a badge
 * beside it shows an icon for video, audio or special types. Click listeners are set once per
 * holder and report bindingAdapterPosition to onItemClick or onUserClick.
 */
package com.lordavik.global.app.module.notification.view

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.IBeLiked
import com.lordavik.global.app.module.notification.data.INotiItem
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe

class LikeAdapterDelegate : AdapterDelegate<List<INotiItem>>() {
    var onItemClick: ((Int) -> Unit)? = null //点击整个item
    var onUserClick: ((Int) -> Unit)? = null //点击 头像 或者 名字

    /**
     * onBindViewHolder casts to IBeLiked, so it relies on this check.
     */
    override fun isForViewType(items: List<INotiItem>, position: Int): Boolean {
        return items[position] is IBeLiked
    }

    override fun onCreateViewHolder(parent: ViewGroup): LikeViewHolder {
        val vh = LikeViewHolder(
            parent.context, LayoutInflater.from(parent.context).inflate(
                R.layout.now_item_notification_be_liked,
                parent, false
            )
        )

        // Avatar and username share one listener, so a tap on either calls onUserClick.
        View.OnClickListener {
            onUserClick?.invoke(vh.bindingAdapterPosition)
        }.run {
            vh.avatar.setOnClickListener(this)
            vh.username.setOnClickListener(this)
        }

        vh.itemView.setOnClickListener {
            onItemClick?.invoke(vh.bindingAdapterPosition)
        }

        return vh
    }

    override fun onBindViewHolder(
        items: List<INotiItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val liked = items[position] as IBeLiked
        val viewHolder = holder as LikeViewHolder
        viewHolder.username.text = liked.userName()


        // A count above 1 fills the counted phrase with the short-number form of the count. A
        // count of 1 or less uses the singular phrase, e.g. 1 like gives now_noti_like_your.
        viewHolder.desc.text = StringBuilder()
            .append(
                if (liked.beLikedNum() > 1) {
                    viewHolder.context.getString(
                        R.string.now_noti_num_of_people_like_your,
                        liked.beLikedNum().toShortNum()
                    )

                } else {
                    viewHolder.context.getString(R.string.now_noti_like_your)
                }
            )
            .append(

                if (liked.beLikedCover()?.isNotEmpty() == true) {
                    when (liked.articleType()) {
                        ArticleType.VIDEO -> {
                            viewHolder.context.getString(R.string.now_noti_video)
                        }
                        ArticleType.AUDIO -> {
                            viewHolder.context.getString(R.string.now_noti_audio)
                        }
                        else -> {
                            viewHolder.context.getString(R.string.now_noti_article)
                        }
                    }


                } else {
                    viewHolder.context.getString(R.string.now_noti_comment)
                }

            )


        viewHolder.tvTime.text = liked.beLikedTime().toExperienceTimeDescribe()


        // A null snippet hides the view. Any non-null snippet, even an empty one, shows it.
        liked.beLikedContent()?.let {
            viewHolder.tvContent.visibleOrGone(true)
            viewHolder.tvContent.text = it
        } ?: viewHolder.tvContent.visibleOrGone(false)

        // Here any non-null cover shows the thumbnail, even an empty one, while the description
        // check above needs a non-empty cover.
        liked.beLikedCover()?.let {
            viewHolder.tvCover.visibleOrGone(true)
            NowImageLoader.loadImageMedia(
                viewHolder.context,
                viewHolder.tvCover,
                liked.coverMedia(),
                2,
                R.drawable.now_default_img_small
            )

            viewHolder.mediaLength.let {


                // Cleared on every bind, so the view shows only the icon set below.
                it.text = ""
                it.typeface =
                    Typeface.createFromAsset(
                        viewHolder.context.assets,
                        "fonts/DIN_Alternate_Bold.ttf"
                    )
                var drawableMedia: Drawable? = null
                // VIDEO, AUDIO and SPECIAL show the badge with their icon. Any other type hides it
                // and leaves drawableMedia null.
                when (liked.articleType()) {
                    ArticleType.VIDEO -> {
                        it.visibleOrGone(true)
                        drawableMedia =
                            ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                    }
                    ArticleType.AUDIO -> {
                        it.visibleOrGone(true)
                        drawableMedia =
                            ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                    }
                    ArticleType.SPECIAL -> {
                        it.visibleOrGone(true)

                        drawableMedia =
                            ResUtils.getDrawable(R.drawable.now_home_atlas_icon)
                    }
                    else -> {
                        it.visibleOrGone(false)
                    }
                }

                // setCompoundDrawables uses the bounds already set on the drawable, so the icon is
                // given its minimum size first.
                if (null != drawableMedia) {
                    drawableMedia.setBounds(
                        0,
                        0,
                        drawableMedia.minimumWidth,
                        drawableMedia.minimumHeight
                    )
                }
                // A null drawable clears any icon left from an earlier bind of this reused holder.
                it.setCompoundDrawables(drawableMedia, null, null, null)
            }

        } ?: run {
            // With no cover, both the thumbnail and the badge are hidden.
            viewHolder.tvCover.visibleOrGone(false)
            viewHolder.mediaLength.visibleOrGone(false)
        }


        NowImageLoader.loadAvatar(
            viewHolder.context,
            viewHolder.avatar,
            liked.avatarMedia(),
        )

        // The unread dot shows only while hasRead is false.
        viewHolder.iconUnread.visibleOrGone(!liked.hasRead)
    }
}
