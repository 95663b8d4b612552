/*
 * Shows recommended articles in a vertical list and forwards row taps to the host through
 * clickListener. init wires a single row delegate into the adapter, onViewCreated sets up the list
 * view and its divider, and updateData later refills datas and toggles the heading and divider.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.support.ui.NowDividerItemDecorator
import com.lordavik.global.app.module.video.views.VideoContentFragment
import kotlinx.android.synthetic.main.now_frag_article_recommend.view.*

class NowRecommendArticleFragment : Fragment() {

    // Set by the host; taps are dropped while it is null.
    var clickListener: (
        (atcId: String, likeArticleInfo: ArticleMeta, position: Int, sharedView: View) -> Unit
    )? =
        null

    val adapter = LikeArticleAdapter()

    // Only updateData changes it; taps, firstArticle and firstArticleTitle read from it.
    val datas: MutableList<ArticleMeta> = mutableListOf()

    init {
        val singleDelegate = GuessULikeDelegate().apply {
            onItemClick = { ind, sharedView ->
                if (ind < datas.size && ind >= 0) {
                    // Only indices 0 until datas.size reach the listener; with 3 items an index of
                    // 3 is dropped.
                    clickListener?.invoke(datas[ind].atcId(), datas[ind], ind, sharedView)
                }
            }
        }
        adapter.addDelegate(singleDelegate)
        adapter.setItems(datas)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.now_frag_article_recommend, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.rv.layoutManager = LinearLayoutManager(requireContext())
        // Inside a VideoContentFragment, the divider above the list is hidden.
        if (parentFragment is VideoContentFragment) {
            view.divider_guess_u_like.visibleOrGone(false)
        }
        val dividerItemDecoration = NowDividerItemDecorator(
            requireContext(), DividerItemDecoration.VERTICAL
        )
        val id = R.drawable.now_divider_vertical_1dp
        dividerItemDecoration.setDrawable(
            resources.getDrawable(
                id, requireActivity().theme
            )
        )
        view.rv.addItemDecoration(dividerItemDecoration)

        view.rv.adapter = adapter
    }

    // A non-empty list shows the heading, replaces all items and redraws every row; an empty one
    // hides heading and divider but leaves datas unchanged. Before the view exists only datas
    // changes.
    fun updateData(it: List<ArticleMeta>) {
        if (it.isNotEmpty()) {
            view?.label_guessulike?.visibleOrGone(true)
            datas.clear()
            datas.addAll(it)
            adapter.notifyDataSetChanged()
        } else {
            view?.divider_guess_u_like?.visibleOrGone(false)
            view?.label_guessulike?.visibleOrGone(false)
        }
    }

    fun firstArticle(): String {
        // Empty string when there are no items, as in firstArticleTitle.
        return datas.firstOrNull()?.atcId() ?: ""
    }

    fun firstArticleTitle(): String {
        return datas.firstOrNull()?.title ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
