/*
 * Lookups for the media preview fragment's top bar, upload text and pager.
 */
package kotlinx.android.synthetic.main.now_preview_media_fragment_layout

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.lordavik.global.app.R

val Fragment.top_bar: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.top_bar)!!
val Fragment.picker_image_preview_upload: TextView get() = requireView().findViewById<TextView>(R.id.picker_image_preview_upload)!!
val Fragment.picker_image_preview_viewpager: ViewPager2 get() = requireView().findViewById<ViewPager2>(R.id.picker_image_preview_viewpager)!!
/**
 * Unlike the others here, img_left has a View receiver, so it must be called on the view that
 * contains it.
 */
val View.img_left: ImageView get() = findViewById<ImageView>(R.id.img_left)!!
