/*
 * Holds a row view that has a single column title text, with the context kept alongside for
 * callers.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

class ColumnsSimpleViewHolder(val context: Context, itemView: View): RecyclerView.ViewHolder(itemView) {
    var title = itemView.findViewById<TextView>(R.id.tv_column)
}
