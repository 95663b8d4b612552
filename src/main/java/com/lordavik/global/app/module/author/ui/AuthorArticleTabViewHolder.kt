/*
 * Holds the views of one comment row, looked up once from the inflated item view so binding does
 * not repeat the findViewById calls. It also keeps the parent's context, which the delegate uses
 * for colors, strings, Glide requests and font assets.
 */
package com.lordavik.global.app.module.author.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class AuthorArticleTabViewHolder(val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Every lookup runs in the constructor, so these references are fixed for the holder's
     * lifetime and are reused across every bind.
     */
    val avatar = itemView.findViewById<ImageView>(R.id.avatar_author)
    val name = itemView.findViewById<TextView>(R.id.tv_author_name)
    val time = itemView.findViewById<TextView>(R.id.tv_author_comment_time)
    val like = itemView.findViewById<TextView>(R.id.tv_like_count)

    val articleTitle = itemView.findViewById<TextView>(R.id.tv_article_title)
    val articleCover = itemView.findViewById<ImageView>(R.id.img_article_cover)
    val articleLayer = itemView.findViewById<View>(R.id.layer_article)

    val content = itemView.findViewById<TextView>(R.id.tv_content)
    val iconLike = itemView.findViewById<SubscribeButton>(R.id.icon_like)

    val btnExpanded = itemView.findViewById<TextView>(R.id.btn_expand)
    val btnCollapse = itemView.findViewById<TextView>(R.id.btn_collapse)

    val mediaLength = itemView.findViewById<TextView>(R.id.tv_media_length)
}
