/*
 * Photo-grid cell lookups through a LayoutContainer. The first !! throws when containerView is
 * null, and the second throws when the id is absent from it.
 */
package kotlinx.android.synthetic.main.now_nim_picker_photo_grid_item

import android.widget.FrameLayout
import android.widget.ImageView
import com.lordavik.global.app.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.picker_photo_grid_item_img: ImageView get() = containerView!!.findViewById<ImageView>(R.id.picker_photo_grid_item_img)!!
val LayoutContainer.picker_photo_grid_item_camera: ImageView get() = containerView!!.findViewById<ImageView>(R.id.picker_photo_grid_item_camera)!!
val LayoutContainer.picker_photo_grid_item_select: ImageView get() = containerView!!.findViewById<ImageView>(R.id.picker_photo_grid_item_select)!!
/**
 * A FrameLayout distinct from the select ImageView above.
 */
val LayoutContainer.picker_photo_grid_item_select_hotpot: FrameLayout get() = containerView!!.findViewById<FrameLayout>(R.id.picker_photo_grid_item_select_hotpot)!!
