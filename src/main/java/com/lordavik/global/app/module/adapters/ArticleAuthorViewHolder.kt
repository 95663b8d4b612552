/*
 * Holds the avatar and name views of one author row, found once by id, plus the context used to
 * load the avatar image.
 */
package com.lordavik.global.app.module.adapters

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

class ArticleAuthorViewHolder(
    val context: Context, itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val avatar: ImageView = itemView.findViewById(R.id.avatar_author)
    val username: TextView = itemView.findViewById(R.id.tv_author)
}
