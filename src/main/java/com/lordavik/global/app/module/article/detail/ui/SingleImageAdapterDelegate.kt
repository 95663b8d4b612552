/*
 * Builds and binds the view holders for a list of string pairs, showing the first string of each
 * pair as an image. Creating a holder wires its image view: a long press reports the adapter
 * position, a tap on the item or outside the photo calls onDismiss, and a drag that ends far
 * enough below its start also calls onDismiss. Binding starts the image load and hides the
 * progress indicator once the drawable is ready.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.graphics.drawable.Drawable
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class SingleImageAdapterDelegate : AdapterDelegate<List<Pair<String, String>>>() {

    /**
     * Each callback is read only when its event fires, so assigning it after holders exist still
     * takes effect, and a null callback is simply skipped.
     */
    var onItemLongClick: ((Int) -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null
    var onItemOutsideClick: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    /**
     * Always true, so this delegate claims every position regardless of the pair's contents.
     */
    override fun isForViewType(items: List<Pair<String, String>>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): SingleImageViewHolder {
        val vh = SingleImageViewHolder(
            parent.context,
            LayoutInflater.from(parent.context).inflate(R.layout.now_item_single_image_view, parent, false)
        )
        vh.img.isLongClickable = true
        vh.img.setOnLongClickListener {
            // The position is read at press time, so it reflects any item moves since the holder
            // was created. Returning false leaves the long click unconsumed.
            onItemLongClick?.invoke(vh.absoluteAdapterPosition)
            false
        }

        // Position where the drag first entered, used to detect a downward swipe-to-dismiss
        var startX = 0f
        // These values are captured per holder by the listener below and keep their values from
        // one drag to the next.
        var startY = 0f
        var lastY = 0f
        vh.img.setOnDragListener { v, event ->
            if (vh.img.scaleX > 1f) {
                // 如果是放大倍数的，以编辑为准
                return@setOnDragListener false;
            }
            when (event.action) {
                // Returning true here is what makes Android deliver the rest of this drag's events
                // to the view.
                DragEvent.ACTION_DRAG_STARTED -> {
                    // The image stays hidden during the drag and is shown again in
                    // ACTION_DRAG_ENDED unless the drag dismisses.
                    vh.img.visibleOrGone(false)
                    LogUtils.d("Drag", "Start: x: ${event.x}, y: ${event.y}")
                    return@setOnDragListener true
                }
                DragEvent.ACTION_DRAG_ENTERED -> {
                    startX = event.x
                    startY = event.y
                    LogUtils.d("Drag", "Entered: x: ${event.x}, y: ${event.y}")
                }
                DragEvent.ACTION_DRAG_EXITED -> {
                    LogUtils.d("Drag", "Exited: x: ${event.x}, y: ${event.y}")
                }
                DragEvent.ACTION_DRAG_LOCATION -> {
                    // An exact 0 counts as unset, so the first location event supplies the start
                    // point when ACTION_DRAG_ENTERED did not.
                    if (startX == 0f) {
                        startX = event.x
                    }
                    if (startY == 0f) {
                        startY = event.y
                    }
                    lastY = event.y
                    LogUtils.d("Drag", "Location: x: ${event.x}, y: ${event.y}")
                }
                DragEvent.ACTION_DROP -> {
                    LogUtils.d("Drag", "Drop: x: ${event.x}, y: ${event.y}")
                }
                DragEvent.ACTION_DRAG_ENDED -> {
                    // Dismisses only on a net downward move of more than 200 px, e.g. entered at
                    // y=300 and last located at y=550 gives 250. A startY of 0 counts as unset, so that
                    // case never dismisses.
                    if (startY != 0f && lastY - startY > 200) {
                        onDismiss?.invoke()
                        LogUtils.d("Drag", "Ended: x: ${event.x}, y: ${event.y}")
                    } else {
                        vh.img.visibleOrGone(true)
                        return@setOnDragListener false
                    }
                }
            }
            return@setOnDragListener false
        }
        // Tapping anywhere on the item outside the image dismisses, just like tapping outside the
        // photo.
        vh.itemView.setOnClickListener { onDismiss?.invoke() }
        vh.img.setOnOutsidePhotoTapListener { onDismiss?.invoke() }
        return vh
    }

    override fun onBindViewHolder(
        items: List<Pair<String, String>>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>,
    ) {
        val data = items[position]
        // The cast relies on every holder coming from onCreateViewHolder above.
        holder as SingleImageViewHolder

        // When the loader returns null, the listener and into are both skipped. Both listener
        // methods return false, so Glide still handles the result itself.
        NowImageLoader.loadImageMediaRequest(holder.itemView.context, holder.img, MediaInfo.instance(data.first, null))
            ?.addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean,
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean,
                ): Boolean {
                    // The progress indicator is hidden only on success, so after a failed load it
                    // stays visible.
                    holder.pb.visibleOrGone(false)
                    return false
                }

            })
            ?.into(holder.img)
    }

}
