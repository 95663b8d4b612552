/*
 * Lookups for a sub-channel fragment, whose refresh layout is a SmartRefreshLayout rather than the
 * AllNowRefreshLayout used on other pages.
 */
package kotlinx.android.synthetic.main.now_fragment_sub_channel

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.refresh_channel: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_channel)!!
val Fragment.rv_sub_channel: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_sub_channel)!!
val Fragment.gif_loading: ImageView get() = requireView().findViewById<ImageView>(R.id.gif_loading)!!
