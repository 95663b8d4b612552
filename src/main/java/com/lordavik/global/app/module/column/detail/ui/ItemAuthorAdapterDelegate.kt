/*
 * Creates and binds author rows for the delegation adapter. Each row shows the author's name,
 * description, avatar and a subscribe toggle. Clicks on the row or on the toggle are reported
 * through two optional callbacks as the holder's current adapter position. A bind that carries a
 * payload refreshes only the toggle, which avoids reloading the avatar when the subscription state
 * changes.
 */
package com.lordavik.global.app.module.column.detail.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger

class ItemAuthorAdapterDelegate: AdapterDelegate<List<IAuthor>>() {

    /**
     * Set by the owner before clicks arrive; while null, taps are silently dropped.
     */
    var onItemClick: ((Int)-> Unit)? = null
    var onSubClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): ItemAuthorViewHolder {
        val holder = ItemAuthorViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(R.layout.now_item_column_authors_item, parent, false)
        )

        // Listeners are attached once per holder and read the position at click time, so recycled
        // holders still report the row they currently show.
        holder.itemView.clickWithTrigger {
            onItemClick?.invoke(holder.bindingAdapterPosition)
        }

        holder.follow.clickWithTrigger {
            onSubClick?.invoke(holder.bindingAdapterPosition)
        }

        return holder
    }

    override fun onBindViewHolder(
        items: List<IAuthor>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val data = items[position]
        val vh = holder as ItemAuthorViewHolder
        // An empty payload list means a full bind; partial updates leave text and avatar as they
        // are.
        if(payloads.isEmpty()){
            vh.name.text = data.name
            vh.desc.text = data.desc
            vh.follow.isChecked = data.subscribed

            NowImageLoader.loadAvatar(vh.context, vh.avatar, data.avatarMedia())
        }else{
            // A Boolean payload carries only the new subscription state
            if(payloads[0] is Boolean){
                vh.follow.isChecked = payloads[0] as Boolean
            }
        }
    }

    /**
     * Claims every position, so this delegate serves all rows of the adapter.
     */
    override fun isForViewType(items: List<IAuthor>, position: Int): Boolean {
        return true
    }

}
