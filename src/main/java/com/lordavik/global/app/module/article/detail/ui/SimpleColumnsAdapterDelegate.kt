/*
 * Renders a list of IColumn names as single-line items, with a pipe after every name except the
 * last, and reports taps through onItemClick. The delegate claims every position, so all rows use
 * this layout.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IColumn

class SimpleColumnsAdapterDelegate : AdapterDelegate<List<IColumn>>() {
    var onItemClick: ((Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup): ColumnsSimpleViewHolder {
        val vh: ColumnsSimpleViewHolder =
            ColumnsSimpleViewHolder(parent.context, LayoutInflater.from(parent.context).inflate(R.layout.now_item_simple_column, parent, false))
        vh.itemView.setOnClickListener {
            // The position is read at tap time, so it matches the row's current place in the
            // adapter.
            onItemClick?.invoke(vh.adapterPosition)
        }

        return vh
    }

    override fun onBindViewHolder(items: List<IColumn>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val item = items[position]
        (holder as ColumnsSimpleViewHolder).run {
            // For the names A, B, C the rows read "A | ", "B | " and "C".
            title.text = item.name + if (position == items.size - 1) "" else " | "
        }
    }

    override fun isForViewType(items: List<IColumn>, position: Int): Boolean {
        return true
    }

}
