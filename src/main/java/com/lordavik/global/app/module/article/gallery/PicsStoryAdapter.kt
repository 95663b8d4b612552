/*
 * Supplies a ViewPager2 with one zoomable image page per MediaInfo. The owner fills datas and sets
 * onTap; each holder forwards photo taps to onTap. Binding starts an image request through
 * NowImageLoader, which hides that page's progress bar when the image is ready.
 */
package com.lordavik.global.app.module.article.gallery

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.view.photoView.listener.OnPhotoTapListener
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class PicsStoryAdapter : RecyclerView.Adapter<PicVH>() {

    /**
     * Read by position in onBindViewHolder; code that changes it must notify the adapter itself.
     */
    val datas: MutableList<MediaInfo> = mutableListOf()

    var onTap: (() -> Unit)? = null
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PicVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.now_item_pic_story_img, parent, false)

        val vh = PicVH(view)
        // Set once per created holder, but onTap is read at tap time, so assigning onTap later
        // still takes effect.
        vh.img.setOnPhotoTapListener(object : OnPhotoTapListener {
            override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
                onTap?.invoke()
            }
        })

        return vh
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: PicVH, position: Int) {
        // If the loader returns null, no listener is attached and nothing is loaded into img, so
        // the progress bar is left as it is.
        NowImageLoader.loadImageMediaRequest(holder.itemView.context, holder.img, datas[position])?.addListener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide continue its normal failure handling; the progress
                // bar is not hidden on failure.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                holder.pb.visibleOrGone(false)
                return false
            }
        })?.into(holder.img)
    }

}
