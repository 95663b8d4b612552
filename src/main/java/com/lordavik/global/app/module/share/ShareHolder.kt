/*
 * Keeps the icon and label views of one share panel item so that ShareAdapter can bind them
 * without looking them up again.
 */
package com.lordavik.global.app.module.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

class ShareHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img: ImageView = itemView.findViewById(R.id.img_share_icon)
    val name: TextView = itemView.findViewById(R.id.tv_share_hint)
}
