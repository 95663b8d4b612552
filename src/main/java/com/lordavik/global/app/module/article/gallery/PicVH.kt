/*
 * Holds the zoomable PhotoView and the ProgressBar of one gallery page, so the adapter can bind an
 * image and hide the spinner once it loads.
 */
package com.lordavik.global.app.module.article.gallery

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.view.photoView.PhotoView
import com.lordavik.global.app.R

class PicVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val img: PhotoView = itemView.findViewById(R.id.img)
    val pb: ProgressBar = itemView.findViewById(R.id.progressbar)

}
