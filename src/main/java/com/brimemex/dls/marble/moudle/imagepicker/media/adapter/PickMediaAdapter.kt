/*
 * Shows a grid of media covers: each cell loads its bean's path through Glide into a square image
 * and prints the raw duration. Data comes in only through loadFirstData, which swaps the whole
 * list and redraws every cell. Clicks go to itemClick together with the full list.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.lordavik.global.app.R
import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.now_pick_media_item_layout.*

class PickMediaAdapter :
    RecyclerAdapter<PickMediaAdapter.PickMediaHolder>() {
    // Gets the adapter's list and the clicked index. While it is null, clicks do nothing.
    var itemClick: ((List<MediaBean>, Int) -> Unit)? = null
    override fun getItemCount(): Int = allMediaList.size

    var allMediaList: List<MediaBean> = mutableListOf()

    override fun onBindViewHolder(holder: PickMediaHolder, position: Int) {
        val mediaBean = allMediaList[position]
        mediaBean?.let { bean ->
            bean.let {
                val itemView = holder.itemView
                GlideApp.with(itemView.context).load(it.path)
                    .into(holder.im_cover)
                // The duration is printed unformatted with an "ms" suffix, so 5000 shows as
                // "5000ms".
                holder.tv_video_duration.text = "${bean.duration}ms"
            }
        }
        holder.itemView.setOnClickListener {
            // Passes the list held at click time with the position captured when the cell was
            // bound.
            this.itemClick?.invoke(allMediaList, position)
        }
    }

    // Keeps the caller's list object itself, so later changes to that list show up on the next
    // bind.
    fun loadFirstData(it: List<MediaBean>) {
        this.allMediaList = it
        notifyDataSetChanged()
    }

    class PickMediaHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            // Four square covers per row across the screen width
            val w =
                ((WindowUtils.getScreenWidth() - ResUtils.dp2px(6f)) / 4).toInt()
            // The side is (screen width − 6dp) / 4, truncated. For example, at 1080px wide and
            // density 3 this is (1080 − 18) / 4 = 265.5, which becomes 265px.
            im_cover.layoutParams.width = w
            im_cover.layoutParams.height = w
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickMediaHolder {
        return PickMediaHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.now_pick_media_item_layout, parent, false)
        )
    }

}
