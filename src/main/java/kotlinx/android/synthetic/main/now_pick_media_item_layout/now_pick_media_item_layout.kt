/*
 * Cover and duration lookups on a media item through LayoutContainer; a null containerView throws.
 */
package kotlinx.android.synthetic.main.now_pick_media_item_layout

import android.widget.ImageView
import android.widget.TextView
import com.lordavik.global.app.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.im_cover: ImageView get() = containerView!!.findViewById<ImageView>(R.id.im_cover)!!
val LayoutContainer.tv_video_duration: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_video_duration)!!
