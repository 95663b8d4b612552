/*
 * Looks up each hot-rank row view once when the holder is built, so HotRankAdapterDelegate binds
 * through these fields instead of calling findViewById again.
 */
package com.lordavik.global.app.module.hotrank.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

/**
 * context is kept for string lookup and image loading during binding.
 */
class HotRankViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvRankNo: TextView = itemView.findViewById(R.id.tv_rank_num)
    val tvHeatValue: TextView = itemView.findViewById(R.id.tv_heat_value)
    val tvTitle: TextView = itemView.findViewById(R.id.tv_article_title)
    val tvAuthorsAndTime: TextView = itemView.findViewById(R.id.tv_author_and_time)
    val imageArticle: ImageView = itemView.findViewById(R.id.img_article_cover)
    val iconArticle: ImageView = itemView.findViewById(R.id.icon_article_type)

}
