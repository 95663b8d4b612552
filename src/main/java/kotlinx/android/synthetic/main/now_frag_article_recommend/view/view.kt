/*
 * View extensions that search the receiver and its children for the list, divider and label on
 * every read; a missing id throws NullPointerException.
 */
package kotlinx.android.synthetic.main.now_frag_article_recommend.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R

val View.rv: RecyclerView get() = findViewById<RecyclerView>(R.id.rv)!!
val View.divider_guess_u_like: View get() = findViewById<View>(R.id.divider_guess_u_like)!!
val View.label_guessulike: TextView get() = findViewById<TextView>(R.id.label_guessulike)!!
