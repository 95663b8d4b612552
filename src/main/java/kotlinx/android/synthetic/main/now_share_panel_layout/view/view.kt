/*
 * Lookups on the share panel's view for the preview frame, poster, QR code, article texts, the two
 * share lists and the cancel control. Each read walks the receiver's subtree, and a missing id
 * throws NullPointerException.
 */
package kotlinx.android.synthetic.main.now_share_panel_layout.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

val View.fl_allnow_share_preview: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_allnow_share_preview)!!
val View.img_allnow_share_close: ImageView get() = findViewById<ImageView>(R.id.img_allnow_share_close)!!
val View.img_allnow_share_poster: ImageView get() = findViewById<ImageView>(R.id.img_allnow_share_poster)!!
/**
 * Typed only as View, so only View members are available.
 */
val View.progress: View get() = findViewById<View>(R.id.progress)!!
/**
 * A plain View here, while the hot-rank package declares img_header as ImageView.
 */
val View.img_header: View get() = findViewById<View>(R.id.img_header)!!
val View.img_qr_code: ImageView get() = findViewById<ImageView>(R.id.img_qr_code)!!
val View.ll_allnow_share_bottom: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_allnow_share_bottom)!!
val View.rv_allnow_share_main: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_allnow_share_main)!!
val View.rv_allnow_share_more: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_allnow_share_more)!!
val View.tv_allnow_share_cancel: TextView get() = findViewById<TextView>(R.id.tv_allnow_share_cancel)!!
val View.tv_article_brief: TextView get() = findViewById<TextView>(R.id.tv_article_brief)!!
val View.tv_article_name: TextView get() = findViewById<TextView>(R.id.tv_article_name)!!
val View.tv_time: TextView get() = findViewById<TextView>(R.id.tv_time)!!
val View.v_share_divider: View get() = findViewById<View>(R.id.v_share_divider)!!
