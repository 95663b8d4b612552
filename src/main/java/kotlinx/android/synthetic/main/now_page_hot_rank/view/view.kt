/*
 * Lookups on the hot-rank page's root view for its top bar icons, title, list, refresh layout,
 * header and error and loading views. Several names clash with other packages.
 */
package kotlinx.android.synthetic.main.now_page_hot_rank.view

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout

val View.root_hot_page: FrameLayout get() = findViewById<FrameLayout>(R.id.root_hot_page)!!
val View.icon_back: ImageView get() = findViewById<ImageView>(R.id.icon_back)!!
val View.icon_close: ImageView get() = findViewById<ImageView>(R.id.icon_close)!!
val View.icon_right: ImageView get() = findViewById<ImageView>(R.id.icon_right)!!
val View.tv_top_title: TextView get() = findViewById<TextView>(R.id.tv_top_title)!!
/**
 * rv is also declared on View in the article-recommend package.
 */
val View.rv: RecyclerView get() = findViewById<RecyclerView>(R.id.rv)!!
val View.srl: AllNowRefreshLayout get() = findViewById<AllNowRefreshLayout>(R.id.srl)!!
/**
 * An ImageView here, but a plain View under the same name in the share panel.
 */
val View.img_header: ImageView get() = findViewById<ImageView>(R.id.img_header)!!
val View.error_view: ErrorView get() = findViewById<ErrorView>(R.id.error_view)!!
/**
 * A FrameLayout here, unlike the LoadingView of the same name in the follow-list package.
 */
val View.loading_view: FrameLayout get() = findViewById<FrameLayout>(R.id.loading_view)!!
