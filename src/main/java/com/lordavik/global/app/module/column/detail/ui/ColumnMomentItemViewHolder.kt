/*
 * Holds the views of one article card, found once when the holder is created so that binding does
 * not search the layout again. The delegate fills them on each bind and passes cover to the click
 * callback; context is used for strings, assets and image loading.
 */
package com.lordavik.global.app.module.column.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordavik.global.app.R

class ColumnMomentItemViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cover: ImageView = itemView.findViewById<ImageView>(R.id.img_cover)
    val title: TextView = itemView.findViewById<TextView>(R.id.tv_title)
    val time: TextView = itemView.findViewById<TextView>(R.id.tv_author_time)
    val commentCount: TextView = itemView.findViewById<TextView>(R.id.tv_comment_num)
    val likeCount: TextView = itemView.findViewById<TextView>(R.id.tv_like_num)
    val tag: TextView = itemView.findViewById<TextView>(R.id.tv_tag)
    val icon: ImageView = itemView.findViewById<ImageView>(R.id.icon_tag)
    /**
     * This badge shows only for video, audio and special items.
     */
    val tvMediaLength: TextView = itemView.findViewById<TextView>(R.id.tv_media_length)

}
