/*
 * Shows an Authors entry of the column detail list as a labelled, horizontally scrolling row of
 * authors that can load more. isForViewType claims positions holding Authors, and
 * onCreateViewHolder inflates the row and hooks the refresher's load-more to onLoadMore. Each bind
 * builds a new nested adapter whose delegate passes item and subscribe clicks on to this
 * delegate's callbacks. The callbacks are read only when an event fires, so callers may set them
 * after the row is created.
 */
package com.lordavik.global.app.module.column.detail.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.Authors
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal

/**
 * type only picks the row label: 0 shows the column-authors string and any other value shows the
 * tag-authors string.
 */
open class ColumnAuthorsItemAdapterDelegate(val type: Int = 0) :
    AdapterDelegate<List<IColumnDetailItem>>() {
    var onItemClick: ((Int) -> Unit)? = null
    var onSubClick: ((Int) -> Unit)? = null
    var onLoadMore: (() -> Unit)? = null
    private val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .centerCrop()

    var srl: SmartRefreshHorizontal? = null

    /**
     * This is replaced on every bind, so it holds the nested adapter of the most recently bound
     * row only.
     */
    var authorsAdapter: ItemAuthorAdapter? = null

    override fun isForViewType(items: List<IColumnDetailItem>, position: Int): Boolean {
        return items[position] is Authors
    }

    override fun onCreateViewHolder(parent: ViewGroup): ColumnAuthorsItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.now_item_column_authors, parent, false)
        val holder = ColumnAuthorsItemViewHolder(parent.context, view)
        // srl always holds the refresher of the most recently created holder.
        srl = holder.srl
        // onLoadMore is read when the event fires, so if it is null, load-more does nothing here.
        holder.srl.setOnLoadMoreListener {
            onLoadMore?.invoke()
        }
        return holder
    }

    override fun onBindViewHolder(items: List<IColumnDetailItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The cast relies on isForViewType having matched an Authors item at this position.
        val item = items[position] as Authors
        val holderReal = holder as ColumnAuthorsItemViewHolder
        if (type == 0) {
            holderReal.lable.setText(R.string.now_column_authors)
        } else {
            holderReal.lable.setText(R.string.now_tag_authors)
        }
        // The layout manager and the adapter are both rebuilt on every bind, so a recycled row
        // does not keep its old nested list.
        holderReal.rv.layoutManager = LinearLayoutManager(holderReal.context, LinearLayoutManager.HORIZONTAL, false)
        authorsAdapter = ItemAuthorAdapter().apply {
            if (this != null) {
                addDelegate(ItemAuthorAdapterDelegate().apply {
                    // The labelled this is needed because the inner delegate has callbacks with
                    // the same names; each Int is passed on unchanged.
                    onItemClick = {
                        this@ColumnAuthorsItemAdapterDelegate.onItemClick?.invoke(it)
                    }
                    onSubClick = {
                        this@ColumnAuthorsItemAdapterDelegate.onSubClick?.invoke(it)
                    }
                })
            }
        }
        authorsAdapter?.setItems(item.authors)
        holderReal.rv.adapter = authorsAdapter
    }


}
