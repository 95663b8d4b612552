/*
 * Holds the views of one system-notification row, looked up once from itemView when the holder is
 * created so each bind reuses them; the context is kept for the delegate's string and image-span
 * lookups.
 */
package com.lordavik.global.app.module.notification.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

class SystemNotiViewHolder(val context: Context, itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    val tvContent: TextView = itemView.findViewById(R.id.tv_system_content)
    val tvTime: TextView = itemView.findViewById(R.id.tv_system_alert_time)
    val iconUnread = itemView.findViewById<View>(R.id.icon_unread_system)
    val avatar: ImageView = itemView.findViewById(R.id.avatar_system)
    val title: TextView = itemView.findViewById(R.id.tv_system_title)
}
