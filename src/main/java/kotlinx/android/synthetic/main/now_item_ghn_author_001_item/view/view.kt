/*
 * Lookups on an author item's view, searched from the receiver downward. The receiver must be the
 * item's root, or the ids are not found and !! throws.
 */
package kotlinx.android.synthetic.main.now_item_ghn_author_001_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R

val View.item_avatar_author: ImageView get() = findViewById<ImageView>(R.id.item_avatar_author)!!
val View.tv_author_name: TextView get() = findViewById<TextView>(R.id.tv_author_name)!!
val View.tv_author_desc: TextView get() = findViewById<TextView>(R.id.tv_author_desc)!!
val View.btn_author_item_subscribe: SubscribeButton get() = findViewById<SubscribeButton>(R.id.btn_author_item_subscribe)!!
