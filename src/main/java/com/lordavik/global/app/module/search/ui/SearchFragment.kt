/*
 * Runs an article search screen: the user types a query and submits it from the keyboard or by
 * pull-to-refresh, and results from the activity-scoped SearchViewModel fill a RecyclerView
 * through SearchContentAdapter. initView wires the input, clear, cancel, scroll and paging
 * listeners, and initData then observes the view model's first page, extra pages and errors. The
 * key and actionSearch fields hold the submitted query and whether a search is waiting for its
 * result. The observers use them to decide whether to show the empty label or the error view.
 * Later pages come from searchMoreArticles through the moreArticleList stream and are appended to
 * the adapter.
 */
package com.lordavik.global.app.module.search.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.SoftInputUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.search.model.bean.SearchArticle
import com.lordavik.global.app.module.search.vm.SearchViewModel
import com.lordavik.global.app.module.support.utils.KeyBoardUtils
import com.lordavik.global.app.module.support.utils.findNowNavController
import com.brimemex.dls.marble.common.analysis.ANLS
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.now_fragment_search.*
import org.koin.android.ext.android.inject

class SearchFragment : Fragment() {

    val router: IRouter by inject()

    /**
     * Scoped to the activity, so its LiveData can outlive this fragment's view and may already
     * hold values when the observers attach.
     */
    val searchVM: SearchViewModel by activityViewModels()

    val articleList: MutableList<SearchArticle> = mutableListOf()

    val contentAdapter = SearchContentAdapter(this)

    /**
     * The query as last submitted, trimmed. doSearch sends it and the analytics event reports it,
     * and it is not updated as the user types.
     */
    var key = ""

    /**
     * Set only by doSearch for a non-empty key and reset by the next articleList emission. It
     * decides whether that emission or an error may switch the empty label and error view.
     */
    var actionSearch = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    fun initView() {
        // Hides both the list and the empty label until a search returns.
        onClear()
        img_clear.setOnClickListener {
            et_search.setText(null)
        }
        tv_cancel.setOnClickListener {
            KeyBoardUtils.hideKeyBoard()
            findNowNavController().popBackStack()
        }
        // Open the soft keyboard once the input field is attached
        et_search.post {
            SoftInputUtils.requestInput(et_search)
        }
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                key = v.text.trim().toString()
                doSearch()
                true
            } else {
                false
            }
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so whitespace-only text counts as empty: typing "  " hides the clear
                // button, empties the list and hides the result views.
                val content = s?.trim()?.toString()
                img_clear.visibleOrGone(!content.isNullOrEmpty())
                if (content.isNullOrEmpty()) {
                    contentAdapter.itemList?.clear()
                    contentAdapter.notifyDataSetChanged()
                    onClear()
                }
            }

        })
        rv_search_result.layoutManager = LinearLayoutManager(requireContext())
        rv_search_result.adapter = contentAdapter
        rv_search_result.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                et_search.clearFocus()
            }
        })
        search_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh uses the field's current text, not the stored key.
                key = et_search.text.trim().toString()
                doSearch()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchVM.searchMoreArticles()
            }
        })
    }

    fun doSearch() {
        searchVM.searchArticles(key)
        // Re-enables load-more after an earlier query ended with no more data.
        search_refresh.resetNoMoreData()
        KeyBoardUtils.hideKeyBoard()
        // With an empty key actionSearch stays false, so the result observer leaves the list and
        // empty label hidden.
        if (key.isNotEmpty()) actionSearch = true
    }

    fun initData() {
        searchVM.articleList.observe(viewLifecycleOwner, Observer {
            ANLS.modShow(
                owner = viewLifecycleOwner,
                modName = "result-all",
                paramPair = *arrayOf("query", key, "result-all", if (it.isNullOrEmpty()) "无结果" else "有结果")
            )
            error_view.visibleOrGone(false)
            contentAdapter.itemList = it
            contentAdapter.notifyDataSetChanged()
            // A new first page replaces the list, so the view jumps back to the top.
            rv_search_result.scrollToPosition(0)
            search_refresh.finishRefresh()
            if (actionSearch) {
                tv_search_empty.visibleOrGone(it.isNullOrEmpty())
                rv_search_result.visibleOrGone(it.isNotEmpty())
            }
            // Cleared after every emission, so only the first delivery after a submitted search
            // changes visibility.
            actionSearch = false
        })
        // Read before observe is called, because LiveData hands its current value to a new
        // observer at once. A non-null value here therefore means the first callback is a replay.
        var skipRedelivery = searchVM.moreArticleList.value != null
        searchVM.moreArticleList.observe(viewLifecycleOwner, Observer {
            // A page already held by the view model when this view was created was appended before.
            if (skipRedelivery) {
                skipRedelivery = false
                return@Observer
            }
            // An empty page marks the end, and the footer stays in no-more-data state until
            // doSearch resets it.
            if (it.isEmpty()) {
                search_refresh.finishLoadMoreWithNoMoreData()
            } else {
                contentAdapter.add(it)
                search_refresh.finishLoadMore()
            }
        })
        searchVM.errorData.observe(viewLifecycleOwner, Observer {
            // Both indicators are finished as failed, because the error may come from either a
            // refresh or a load-more.
            search_refresh.finishRefresh(false)
            search_refresh.finishLoadMore(false)
            if (actionSearch) {
                error_view.visibleOrGone(true)
                // Retry repeats doSearch with the stored key.
                error_view.setLoadingListener {
                    doSearch()
                }
            }
        })
    }


    fun onSearchResult() {
        rv_search_result.visibleOrGone(true)
        tv_search_empty.visibleOrGone(false)
    }

    fun onEmpty() {
        rv_search_result.visibleOrGone(false)
        tv_search_empty.visibleOrGone(true)
    }

    fun onClear() {
        rv_search_result.visibleOrGone(false)
        tv_search_empty.visibleOrGone(false)
    }

    fun onLoading() {

    }

    fun onLoadMore() {

    }

    override fun onDestroy() {
        super.onDestroy()
        KeyBoardUtils.hideKeyBoard()
        // Empties the lists held by the activity-scoped view model in place. The values stay
        // non-null, so a later instance's skipRedelivery check still sees a value.
        searchVM.articleList.value?.clear()
        searchVM.moreArticleList.value?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun actionStart(from: Fragment) {
            // Navigates to the search destination using the calling fragment's nav controller.
            from.findNowNavController().actionStart(R.id.go_search_fragment)
        }

    }

}
