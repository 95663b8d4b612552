/*
 * Shows a bottom sheet listing the authors given to newInstance, which stores them as a parcelable
 * list in the fragment arguments. The adapter delegate and its click callbacks are wired in init,
 * before any view exists. onViewCreated then reloads datas from the arguments and attaches the
 * adapter. Tapping a row opens the author's detail page and dismisses the sheet. Subscribe taps go
 * to subscribeAuthor, which the host sets.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.IAuthor
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject

/**
 * 带作者(编辑，专栏)信息的弹窗BottomSheetDialogFragment
 */
class BottomAuthorsFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(authors: List<IAuthor>): BottomAuthorsFragment {
            val args = Bundle()
            // Copies into an ArrayList, so any List is accepted. Keeping the list in
            // arguments lets it survive fragment recreation.
            args.putParcelableArrayList("authors", ArrayList(authors))
            return BottomAuthorsFragment()
                .also { fra ->
                    fra.arguments = args
                }
        }
    }

    /**
     * Receives the position, the author id as a string and the subscribed flag as it was before
     * the tap; nothing in this fragment updates datas afterwards.
     */
    var subscribeAuthor: ((Int, String, Boolean) -> Unit)? = null

    /**
     * The same list is handed to the adapter through setItems, and the click callbacks index into
     * it, so every incoming position is bounds-checked first.
     */
    val datas = mutableListOf<IAuthor>()
    val adapter = AuthorsAdapter()
    val router: IRouter by inject()

    init {
        val de = AuthorsAdapterDelegate().apply {
            onItemClick = { position ->
                if (position >= 0 && datas.size > position) {
                    routeToAuthorDetail(datas[position].id.toString())
                    dismissAllowingStateLoss()
                }
            }
            onSubClick = { position ->
                if (position >= 0 && datas.size > position) {
                    subscribeAuthor?.invoke(position, datas[position].id.toString(), datas[position].subscribed)
                }
            }
        }
        adapter.addDelegate(de)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_bottom_all_authors, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this.requireContext())
        // datas is cleared first so a recreated view does not append the authors a second time.
        datas.clear()
        val list = arguments?.getParcelableArrayList<IAuthor>("authors")
        list?.let {
            datas.addAll(it)
        }
        adapter.setItems(datas)
        view.findViewById<RecyclerView>(R.id.rv).adapter = this.adapter
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    fun routeToAuthorDetail(id: String) {
        // Navigation happens only while the parent fragment exists and has a view; otherwise the
        // row tap just dismisses the sheet.
        parentFragment?.view?.let {
            router.goUserDetail(id)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
