/*
 * Holds the views of one comment row in a RecyclerView, looked up once when the holder is built so
 * that binding code can fill them without searching the view tree on each bind.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

/**
 * The context is kept as a public property so that binding code can reach resources through the
 * holder.
 */
class CommentViewHolder(
    val context: Context,
    itemView: View,
    likeClick: ((articleId: Int, articleCommentType: Int) -> Unit)?,
    userClick: ((userId: Int, type: Int) -> Unit)?
) : RecyclerView.ViewHolder(itemView) {
    val commentAvatar: ImageView = itemView.findViewById(R.id.comment_avatar)
    val authorName: TextView = itemView.findViewById(R.id.comment_name)
    val authorTag: TextView = itemView.findViewById(R.id.tag_author)
    val essentialTag: TextView = itemView.findViewById(R.id.tag_best)
    val likeCount: TextView = itemView.findViewById(R.id.tv_comment_like_count)
    val commentContent: TextView = itemView.findViewById(R.id.tv_comment_content)
    val expandBtn: TextView = itemView.findViewById<TextView>(R.id.btn_expand_more)
    val iconLike: SubscribeButton = itemView.findViewById(R.id.icon_like)
    val time: TextView = itemView.findViewById(R.id.tv_time)
    val highLight: View = itemView.findViewById(R.id.highlight)
    val btnRepComment: TextView = itemView.findViewById(R.id.btn_reply_comment)
    /**
     * Setting the visibility of a ConstraintLayout Group changes every view it references at once.
     */
    val groupExpand: Group = itemView.findViewById(R.id.group_expand_more)
    /**
     * This nested list shows nothing until binding code gives it a layout manager and an adapter.
     */
    val replyRv: RecyclerView = itemView.findViewById(R.id.rv_reply)
}
