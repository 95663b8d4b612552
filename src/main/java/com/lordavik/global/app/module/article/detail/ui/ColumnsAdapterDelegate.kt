/*
 * Renders column rows with an avatar, a title, a description and a subscribe toggle. Taps on the
 * row or on the toggle are reported by current adapter position through two optional callbacks.
 * Binding has two paths: a partial one, driven by a Boolean payload, that only updates the toggle,
 * and a full one that reloads everything.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IColumn
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.bumptech.glide.Glide

class ColumnsAdapterDelegate() : AdapterDelegate<List<IColumn>>() {

    /**
     * This claims every position, so the list is treated as holding only columns.
     */
    override fun isForViewType(items: List<IColumn>, position: Int): Boolean {
        return true
    }

    var onItemClick: ((Int) -> Unit)? = null
    var onSubBtnClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): ColumnsViewHolder {
        val vh = ColumnsViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(R.layout.now_item_column, parent, false)
        )
        vh.itemView.setOnClickListener {
            onItemClick?.invoke(vh.adapterPosition)
        }
        vh.btnSub.setOnClickListener {
            onSubBtnClick?.invoke(vh.adapterPosition)
        }
        return vh
    }

    override fun onBindViewHolder(
        items: List<IColumn>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val data = items[position]
        holder as ColumnsViewHolder
        // A payload such as true, sent through notifyItemChanged(position, true), updates only the
        // toggle without reloading the avatar; a first payload of any other type leaves the row
        // unchanged.
        if (payloads.isNotEmpty()) {
            val fPayLoad = payloads[0]
            if (fPayLoad is Boolean) {
                holder.btnSub.setChecked(fPayLoad)
            }
        } else {
            val view = holder.itemView
            // The white circle placeholder shows until the avatar, cropped through toCropUrl at
            // 60dp in pixels, finishes loading.
            Glide.with(view)
                .load(data.avatar.toCropUrl(ResUtils.dp2pxInOffset(60f)))
                .circleCrop()
                .placeholder(R.drawable.shape_circle_white)
                .into(holder.avatarCol)
            holder.title.text = data.name
            holder.desc.text = data.desc
            holder.btnSub.setChecked(data.subscribed)
        }
    }


}
