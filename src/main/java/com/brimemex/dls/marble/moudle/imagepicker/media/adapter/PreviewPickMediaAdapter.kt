/*
 * Supplies the preview pager's pages from allMediaList and inflates one item layout per page. The
 * fragment replaces allMediaList through a differ. VideoModel entries in map are keyed by media
 * id, and an entry is dropped when its page's view is recycled.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.lordavik.global.app.R
import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean
import com.lordavik.global.app.module.imagepicker.media.bean.VideoModel

import kotlinx.android.extensions.LayoutContainer

class PreviewPickMediaAdapter :
    RecyclerAdapter<PreviewPickMediaAdapter.PreviewPickMediaViewHolder>() {

    override fun getItemCount(): Int = allMediaList.size

    var allMediaList: MutableList<MediaBean> = mutableListOf()
    /**
     * Keys are MediaBean ids. This adapter only removes entries and never adds them.
     */
    var map: MutableMap<Int, VideoModel> = mutableMapOf<Int, VideoModel>()

    override fun onBindViewHolder(holder: PreviewPickMediaViewHolder, position: Int) {
        val preViewMediaBean = allMediaList[position]
    }

    override fun onViewRecycled(holder: PreviewPickMediaViewHolder) {
        super.onViewRecycled(holder)
        // The holder's layoutPosition must still be a valid index in allMediaList when recycling
        // happens. Otherwise the lookup throws.
        map.remove(allMediaList[holder.layoutPosition].id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreviewPickMediaViewHolder {
        return PreviewPickMediaViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.now_perview_pick_media_item_layout, parent, false)
        )
    }

    class PreviewPickMediaViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
    }
}
