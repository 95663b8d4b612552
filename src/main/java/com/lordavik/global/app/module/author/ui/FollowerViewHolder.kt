/*
 * Holds one follower row's views, looked up by id once when the holder is made so binds skip the
 * search, plus the context used for image loading.
 */
package com.lordavik.global.app.module.author.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class FollowerViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val root = itemView
    val name: TextView = itemView.findViewById(R.id.tv_column_name)
    val avatar: ImageView = itemView.findViewById(R.id.avatar_colum)
    val desc: TextView = itemView.findViewById(R.id.tv_column_desc)
    val btnSub: SubscribeButton = itemView.findViewById(R.id.btn_subscribe)

}
