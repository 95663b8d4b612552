/*
 * Holds the views of one comment-notification row, each found once by id. They include the author
 * avatar and name, an ExpandedTextViewInList body with separate expand and collapse buttons, the
 * article title, time, unread marker and a reply block.
 */
package com.lordavik.global.app.module.notification.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.ExpandedTextViewInList

class NotificationCommentViewHolder(
    val context: Context,
    itemView: View,
) :
    RecyclerView.ViewHolder(itemView) {
    val avatar: ImageView = itemView.findViewById<ImageView>(R.id.avatar_author)
    val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_author_name)
    /**
     * The delegate drives this view's expanded state and swaps the visibility of btnExpanded and
     * btnCollapse around it.
     */
    val content = itemView.findViewById<ExpandedTextViewInList>(R.id.expand_tv_content)
    val btnExpanded: TextView = itemView.findViewById<TextView>(R.id.btn_expand)
    val btnCollapse = itemView.findViewById<TextView>(R.id.btn_collapse)
    val tvArticleTitle: TextView = itemView.findViewById<TextView>(R.id.tv_article_title)
    val tvTime: TextView = itemView.findViewById<TextView>(R.id.tv_author_comment_time)
    val iconRead: View = itemView.findViewById<View>(R.id.icon_comment_unread)
    /**
     * Toggling this ConstraintLayout Group shows or hides all its referenced reply views together.
     */
    val groupReply: Group = itemView.findViewById<Group>(R.id.group_reply)
    val replyUser: TextView = itemView.findViewById<TextView>(R.id.tv_reply_user)
    val replyContent: TextView = itemView.findViewById<TextView>(R.id.tv_reply_content)
}
