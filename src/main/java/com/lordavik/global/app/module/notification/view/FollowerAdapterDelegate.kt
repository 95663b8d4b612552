/*
 * Turns notification items that implement IPerson into follower rows with an avatar, name,
 * description, subscribe button and unread dot. Click listeners are set once per holder when it is
 * created, and each one reports the holder's position at tap time, so the host maps positions back
 * to items. NotiMsgFollowFans avatars go through NowImageLoader. Other persons load a cropped
 * avatar URL with Glide, using a placeholder derived from their id.
 */
package com.lordavik.global.app.module.notification.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IPerson
import com.lordavik.global.app.module.article.detail.data.NotiMsgFollowFans
import com.lordavik.global.app.module.notification.data.INotiItem
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.bumptech.glide.Glide

class FollowerAdapterDelegate : AdapterDelegate<List<INotiItem>>() {
    var onItemClick: ((Int) -> Unit)? = null //点击整个item
    var onSubClick: ((Int) -> Unit)? = null //点击关注
    var onUserClick: ((Int) -> Unit)? = null //点击 头像 或者 名字

    /**
     * onBindViewHolder casts to IPerson, so it relies on this check.
     */
    override fun isForViewType(items: List<INotiItem>, position: Int): Boolean {
        return items[position] is IPerson
    }

    override fun onCreateViewHolder(parent: ViewGroup): FollowerViewHolder {
        val vh = FollowerViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(
                R.layout.now_item_author_follower, parent, false
            )
        )

        // Positions are read inside the listeners, not at creation, because the holder is reused
        // for different rows.
        vh.btnSub.setOnClickListener {
            onSubClick?.invoke(vh.adapterPosition)
        }

        vh.itemView.setOnClickListener {
            onItemClick?.invoke(vh.adapterPosition)
        }
        // Avatar and name share one listener instance, so a tap on either calls onUserClick.
        View.OnClickListener {
            onUserClick?.invoke(vh.bindingAdapterPosition)
        }.run {
            vh.avatar.setOnClickListener(this)
            vh.name.setOnClickListener(this)
        }
        return vh

    }

    override fun onBindViewHolder(
        items: List<INotiItem>, position: Int, holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val person = items[position] as IPerson
        val viewHolder = holder as FollowerViewHolder
        viewHolder.name.text = person.name
        viewHolder.desc.text = person.desc

        if (person is NotiMsgFollowFans) {
            NowImageLoader.loadAvatar(
                viewHolder.context,
                viewHolder.avatar,
                person.avatarMedia(),
            )
        } else {
            // The placeholder request is built from person.id. It serves as the thumbnail while
            // the real avatar loads and as the image shown when that load fails.
            val placeHolder = Glide.with(viewHolder.context)
                .load(DefaultAvatarUtils.randomAvatarPlaceHolder(person.id))
                .circleCrop()
            Glide.with(viewHolder.context)
                .load(
                    person.avatar?.toCropUrl(ResUtils.dp2pxInOffset(60f))
                ).circleCrop()
                .thumbnail(placeHolder)
                .error(placeHolder)
                .into(viewHolder.avatar)

        }

        // holder is smart-cast to FollowerViewHolder by the cast above.
        holder.btnSub.isChecked = person.subscribed

        holder.iconUnread.visibleOrGone(!person.hasRead)

    }
}
