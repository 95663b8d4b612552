/*
 * Holds the views of one column row in a RecyclerView, looked up once when the holder is built so
 * that binding code can fill them without searching the view tree again.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

class ColumnsViewHolder(
    val context: Context,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * These fields are var, so binding code may swap in other views.
     */
    var avatarCol: ImageView = itemView.findViewById(R.id.avatar_colum)
    var title: TextView = itemView.findViewById(R.id.tv_column_name)
    var desc: TextView = itemView.findViewById(R.id.tv_column_desc)
    var btnSub: SubscribeButton = itemView.findViewById(R.id.btn_column_subscribe)
}
