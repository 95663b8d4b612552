/*
 * Activity lookups that search the window content; they throw before setContentView has added
 * these ids.
 */
package kotlinx.android.synthetic.main.now_pick_media_activity

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
val Activity.tv_no_data: TextView get() = findViewById<TextView>(R.id.tv_no_data)!!
