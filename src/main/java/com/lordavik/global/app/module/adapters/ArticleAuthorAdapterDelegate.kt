/*
 * Renders each author in a list as an avatar and a name, and reports taps by adapter position.
 * Because isForViewType accepts every position, this delegate handles every item of its list.
 */
package com.lordavik.global.app.module.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger

class ArticleAuthorAdapterDelegate : AdapterDelegate<List<IAuthor>>() {

    var onItemClick: ((pos : Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): ArticleAuthorViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.now_item_article_author, parent, false)
        val viewHolder = ArticleAuthorViewHolder(parent.context, view)
        // The position is read at click time rather than at creation, so it follows item moves. It
        // can be NO_POSITION (-1) while the holder is being removed.
        viewHolder.itemView.clickWithTrigger {
            onItemClick?.invoke(viewHolder.absoluteAdapterPosition)
        }
        return viewHolder
    }

    override fun onBindViewHolder(
        items: List<IAuthor>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val data = items[position]
        // This cast holds because onCreateViewHolder only builds this holder type.
        val viewHolder = holder as ArticleAuthorViewHolder
        NowImageLoader.loadAvatar(viewHolder.context, viewHolder.avatar, data.avatarMedia())
        viewHolder.username.text = data.name
    }

    override fun isForViewType(items: List<IAuthor>, position: Int): Boolean {
        return true
    }
}
