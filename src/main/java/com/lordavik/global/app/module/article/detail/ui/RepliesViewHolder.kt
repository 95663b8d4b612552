/*
 * Holds the views of one reply row, looked up once by id when the holder is created, plus the
 * Context the delegate uses to load the avatar.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class RepliesViewHolder(
    val context: Context,
    itemView: View
) :
    RecyclerView.ViewHolder(itemView) {
    val replyAvatar: ImageView = itemView.findViewById(R.id.reply_avatar)

    val replyName: TextView = itemView.findViewById(R.id.reply_name)
    val likeCount: TextView = itemView.findViewById(R.id.tv_reply_like_count)
    val replyContent: TextView = itemView.findViewById(R.id.tv_reply_content)
    val time: TextView = itemView.findViewById(R.id.tv_time)
    val divider: View = itemView.findViewById(R.id.divider)

    val labelLike: SubscribeButton = itemView.findViewById(R.id.icon_like_reply)
    val tagAuthor: TextView = itemView.findViewById(R.id.tag_reply_author)
    /**
     * Overlay whose alpha the delegate animates for a HighLight payload.
     */
    val highLight: View = itemView.findViewById(R.id.highlight_reply)

}
