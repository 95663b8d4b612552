/*
 * Holds the views of one authors row, found once when the holder is created: the nested list, the
 * horizontal refresher that the delegate hooks load-more to, and the label.
 */
package com.lordavik.global.app.module.column.detail.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshHorizontal

/**
 * context is kept so the delegate can build the nested list's layout manager.
 */
class ColumnAuthorsItemViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rv = itemView.findViewById<RecyclerView>(R.id.rv_authors)
    val srl = itemView.findViewById<AllNowRefreshHorizontal>(R.id.srl)
    val lable = itemView.findViewById<TextView>(R.id.label_column_authors)
}
