/*
 * Holds the views of one author row, looked up by id once when the holder is created, plus the
 * context that the delegate uses for avatar loading.
 */
package com.lordavik.global.app.module.column.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class ItemAuthorViewHolder(val context: Context, itemView: View): RecyclerView.ViewHolder(itemView) {

    val avatar: ImageView = itemView.findViewById(R.id.item_avatar_author)
    val name: TextView = itemView.findViewById(R.id.tv_author_name)
    val desc: TextView = itemView.findViewById(R.id.tv_author_desc)
    /**
     * The toggle whose checked state mirrors the author's subscription and which is updated alone
     * on partial binds.
     */
    val follow: SubscribeButton = itemView.findViewById(R.id.btn_author_item_subscribe)
}
