/*
 * Typed lookups for the search fragment's query field, clear and cancel controls, result list,
 * refresh layout and empty text. Each read runs requireView() and findViewById again.
 */
package kotlinx.android.synthetic.main.now_fragment_search

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout

/**
 * Shares its name and Fragment receiver with the follow-list error_view; importing both needs an
 * alias.
 */
val Fragment.error_view: ErrorView get() = requireView().findViewById<ErrorView>(R.id.error_view)!!
val Fragment.et_search: EditText get() = requireView().findViewById<EditText>(R.id.et_search)!!
val Fragment.img_clear: ImageView get() = requireView().findViewById<ImageView>(R.id.img_clear)!!
val Fragment.rv_search_result: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_search_result)!!
val Fragment.search_refresh: AllNowRefreshLayout get() = requireView().findViewById<AllNowRefreshLayout>(R.id.search_refresh)!!
val Fragment.tv_cancel: TextView get() = requireView().findViewById<TextView>(R.id.tv_cancel)!!
val Fragment.tv_search_empty: TextView get() = requireView().findViewById<TextView>(R.id.tv_search_empty)!!
