/*
 * Shows authors or followers as list rows in a RecyclerView. It creates FollowerViewHolder rows
 * whose subscribe button and whole row report the row's adapter position through onSubClick and
 * onItemClick. Each row is filled from one IPerson in the list. A full bind sets name,
 * description, avatar and subscribe state. A bind that carries a Boolean payload only changes the
 * button's checked state, so a follow toggle refreshes the row without reloading its avatar.
 */
package com.lordavik.global.app.module.author.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.article.detail.data.IPerson
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

class FollowerAdapterDelegate() : AdapterDelegate<List<IPerson>>() {
    var onSubClick: ((Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null

    override fun isForViewType(items: List<IPerson>, position: Int): Boolean {
        // The list's element type is IPerson, so this check holds at every position and the
        // delegate takes every row.
        return items[position] is IPerson
    }

    override fun onCreateViewHolder(parent: ViewGroup): FollowerViewHolder {
        return FollowerViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.now_item_author_follower, parent, false)
        ).also {
            // The position is read when the click happens, not when the holder is made, so it
            // stays right after the list shifts; it is RecyclerView.NO_POSITION (-1) while the row
            // is being removed.
            it.btnSub.setOnClickListener { _ ->
                onSubClick?.invoke(it.adapterPosition)
            }
            it.itemView.setOnClickListener { _ ->
                onItemClick?.invoke(it.adapterPosition)
            }
        }
    }

    override fun onBindViewHolder(
        items: List<IPerson>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val data = items[position]
        val vh = holder as FollowerViewHolder
        // Only the first payload is looked at; a payload that is not a Boolean leaves the row as
        // it is, with no full rebind.
        if (payloads.isNotEmpty()) {
            if (payloads[0] is Boolean)
                vh.btnSub.setChecked(payloads[0] as Boolean)
        } else {
            vh.name.text = data.name
            vh.desc.visibleOrGone(!data.desc.isNullOrEmpty())
            vh.desc.text = data.desc

            // Fallback request, picked from the person's id, shown when the avatar URL fails to
            // load.
            val options: RequestBuilder<Drawable> =
                Glide.with(vh.context)
                    .load(DefaultAvatarUtils.randomAvatarPlaceHolder(data.id))
                    .circleCrop()
            // The avatar URL asks for an image cropped to 60dp, turned into pixels.
            Glide.with(vh.context)
                .load(data.avatar.toCropUrl(ResUtils.dp2pxInOffset(60f)))
                .circleCrop()
                .error(options)
                .into(vh.avatar)
            // Precondition: every item must be an IAuthor, since this cast throws
            // ClassCastException otherwise.
            NowImageLoader.loadAvatar(vh.context, vh.avatar, (data as IAuthor).avatarMedia())

            // Hides the button on the signed-in user's own row; for example, id 42 against userId
            // "42" hides it, while no user info compares against "" and shows it.
            vh.btnSub.visibleOrGone(data.id.toString() != (UserManager.userinfo.value?.userId ?: ""))
            vh.btnSub.setChecked(data.subscribed)
        }

    }
}
