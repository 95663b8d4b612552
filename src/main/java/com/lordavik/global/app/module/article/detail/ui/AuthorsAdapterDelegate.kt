/*
 * Binds author rows in a delegation-based RecyclerView list, each showing a name, a description, a
 * circular avatar and a subscribe button. Click handlers are set once per holder in
 * onCreateViewHolder. They pass the holder's current adapter position to the optional callbacks,
 * so the owner looks up the item itself. Binding reads the author at that position, loads the
 * avatar with a placeholder built from the author id, and sets the button's visibility and checked
 * state.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.bumptech.glide.Glide

class AuthorsAdapterDelegate: AdapterDelegate<List<IAuthor>>() {

    var onItemClick :((Int)-> Unit)? = null
    var onSubClick :((Int)-> Unit)? = null

    /**
     * This always returns true, so the delegate claims every position and only suits a list that
     * holds nothing but authors.
     */
    override fun isForViewType(items: List<IAuthor>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): AuthorsViewHolder {
        val vh = AuthorsViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(R.layout.now_item_author, parent, false)
        )
        // adapterPosition is read at click time rather than captured at bind, so clicks stay
        // correct after rows move; it can be RecyclerView.NO_POSITION (-1), which callers must
        // reject.
        vh.btn?.setOnClickListener {
            onSubClick?.invoke(vh.adapterPosition)
        }
        vh.itemView?.setOnClickListener {
            onItemClick?.invoke(vh.adapterPosition)
        }
        return vh
    }

    override fun onBindViewHolder(
        items: List<IAuthor>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val data = items[position]
        holder as AuthorsViewHolder
        holder.name.text = data.name
        holder.desc.text = data.desc
        // This request is used both as the thumbnail while the real avatar loads and as the error
        // image, so a failed load still shows a circular avatar.
        val placeHolder = Glide.with(holder.context)
            .load(DefaultAvatarUtils.randomAvatarPlaceHolder(data.id))
            .circleCrop()
        // The avatar URL goes through toCropUrl with 60dp converted by ResUtils.dp2pxInOffset.
        Glide.with(holder.itemView)
            .load(data.avatar.toCropUrl(ResUtils.dp2pxInOffset(60f)))
            .circleCrop()
            .thumbnail(placeHolder)
            .error(placeHolder)
            .into(holder.avatar)
        // The subscribe button is hidden on the current user's own entry
        holder.btn.visibleOrGone(if (data.id.toString() == UserManager.userinfo.value?.userId ?: "") false else true )
        // The checked state is set on every bind because recycled holders keep the previous row's
        // state.
        holder.btn.setChecked(data.subscribed)
    }
}
