/*
 * Holds one article row's views, each looked up once by id when the holder is built, plus the
 * Context the delegate passes to image loading. The delegate wires lySwipe, itemRoot and btnDel
 * when it creates the holder and rewrites the other views on every bind.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class LikeArticleViewHolder(val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val cover: ImageView = itemView.findViewById(R.id.img_cover)

    val title: TextView = itemView.findViewById(R.id.tv_title)

    val author: TextView = itemView.findViewById(R.id.tv_author)

    val time: TextView = itemView.findViewById(R.id.tv_time)

    val btnDel: TextView = itemView.findViewById(R.id.btn_delete)

    val lySwipe: SwipeMenuLayout = itemView.findViewById(R.id.ly_swipe)

    val itemRoot: ConstraintLayout = itemView.findViewById(R.id.item_root)

    val mediaLength: TextView = itemView.findViewById(R.id.tv_media_length)
}
