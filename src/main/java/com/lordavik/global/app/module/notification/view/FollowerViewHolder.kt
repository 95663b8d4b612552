/*
 * Holds the views of one follower row, found once when the holder is created so that each bind can
 * reuse them. It also keeps the parent's context for image loading.
 */
package com.lordavik.global.app.module.notification.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class FollowerViewHolder(
    val context: Context,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    val name: TextView = itemView.findViewById(R.id.tv_column_name)

    val avatar: ImageView = itemView.findViewById(R.id.avatar_colum)

    val desc: TextView = itemView.findViewById(R.id.tv_column_desc)

    val btnSub: SubscribeButton = itemView.findViewById(R.id.btn_subscribe)

    /**
     * Typed as a plain View because only its visibility is changed.
     */
    val iconUnread = itemView.findViewById<View>(R.id.icon_unread_follower)
}
