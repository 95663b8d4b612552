/*
 * Holds the views of one like-notification row, each looked up once by id when the holder is
 * built. Binding code can then set the user, description, time, liked content, cover, media length
 * and unread marker without more lookups.
 */
package com.lordavik.global.app.module.notification.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordavik.global.app.R

/**
 * Keeps the Context for binding code that needs resources or image loading.
 */
class LikeViewHolder(
    val context: Context,
    itemView: View,
) :
    RecyclerView.ViewHolder(itemView) {
    val avatar: ImageView = itemView.findViewById<ImageView>(R.id.avatar_user)
    val username: TextView = itemView.findViewById<TextView>(R.id.tv_username)
    val desc: TextView = itemView.findViewById<TextView>(R.id.tv_desc)
    val tvTime: TextView = itemView.findViewById<TextView>(R.id.tv_be_liked_time)
    val tvContent: TextView = itemView.findViewById<TextView>(R.id.tv_be_liked_content)
    val tvCover: ImageView = itemView.findViewById<ImageView>(R.id.img_be_liked_cover)
    val mediaLength = itemView.findViewById<TextView>(R.id.tv_media_length)
    val iconUnread= itemView.findViewById<View>(R.id.icon_unread_like)
}
