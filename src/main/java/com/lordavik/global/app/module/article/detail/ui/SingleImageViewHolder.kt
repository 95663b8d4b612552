/*
 * Holds one pager page's views: the PhotoView, progress bar and description TextView, each found
 * by ID in itemView when the holder is built, so binding code can reuse them.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.photoView.PhotoView
import com.lordavik.global.app.R

class SingleImageViewHolder(val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val img = itemView.findViewById<PhotoView>(R.id.photo)
    val pb = itemView.findViewById<ProgressBar>(R.id.progressbar)
    val descTv = itemView.findViewById<TextView>(R.id.tv_desc)
}
