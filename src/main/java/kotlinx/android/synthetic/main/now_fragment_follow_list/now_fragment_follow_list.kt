/*
 * Typed lookups for a follow-list fragment's list, refresh layout and its error, empty and loading
 * views, found afresh through requireView() on each read. A missing id throws
 * NullPointerException.
 */
package kotlinx.android.synthetic.main.now_fragment_follow_list

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.ui.LoadingView
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout

/**
 * error_view is also declared for Fragment in the search package. A file can import only one of
 * the two by plain name, and loading_view here is a LoadingView, unlike the FrameLayout of the
 * same name on View.
 */
val Fragment.error_view: ErrorView get() = requireView().findViewById<ErrorView>(R.id.error_view)!!
val Fragment.follow_empty_view: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.follow_empty_view)!!
val Fragment.loading_view: LoadingView get() = requireView().findViewById<LoadingView>(R.id.loading_view)!!
val Fragment.recyclerView_follow: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView_follow)!!
val Fragment.refreshLayout_follow: AllNowRefreshLayout get() = requireView().findViewById<AllNowRefreshLayout>(R.id.refreshLayout_follow)!!
val Fragment.tv_empty_tip: TextView get() = requireView().findViewById<TextView>(R.id.tv_empty_tip)!!
