/*
 * Shows each ShareChannel in datas as an icon and a name, inflating now_share_panel_item into
 * ShareHolder views.
 */
package com.lordavik.global.app.module.share

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

class ShareAdapter : RecyclerView.Adapter<ShareHolder>() {
    /**
     * Callers fill this list directly, so they must notify the adapter after each change.
     */
    val datas = mutableListOf<ShareChannel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.now_share_panel_item, parent, false)
        return ShareHolder(itemView)
    }

    override fun getItemCount(): Int {
       return datas.size;
    }

    override fun onBindViewHolder(holder: ShareHolder, position: Int) {
        // Reads resId and name from the channel at this position each time a row is bound.
        holder.img.setImageResource(datas[position].resId)
        holder.name.text = datas[position].name
    }
}
