/*
 * Caches the name, description, avatar and subscribe button of one author row, each found by id
 * once when the holder is built; the delegate uses the stored context for the placeholder Glide
 * request.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class AuthorsViewHolder(
    val context: Context,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {
    val name = itemView.findViewById<TextView>(R.id.tv_column_name)
    val desc = itemView.findViewById<TextView>(R.id.tv_column_desc)
    val avatar = itemView.findViewById<ImageView>(R.id.avatar_colum)
    val btn = itemView.findViewById<SubscribeButton>(R.id.cb_column_subscribe)
}
