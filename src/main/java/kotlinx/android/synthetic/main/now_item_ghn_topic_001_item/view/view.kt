/*
 * Lookups on a topic item's view for its picture, title, author, time and media length. A missing
 * id throws at !!.
 */
package kotlinx.android.synthetic.main.now_item_ghn_topic_001_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lordavik.global.app.R

val View.img_topic_item_pic: ImageView get() = findViewById<ImageView>(R.id.img_topic_item_pic)!!
val View.tv_topic_item_title: TextView get() = findViewById<TextView>(R.id.tv_topic_item_title)!!
val View.tv_topic_item_author: TextView get() = findViewById<TextView>(R.id.tv_topic_item_author)!!
val View.tv_topic_item_time: TextView get() = findViewById<TextView>(R.id.tv_topic_item_time)!!
val View.tv_media_length: TextView get() = findViewById<TextView>(R.id.tv_media_length)!!
