/*
 * Shows the favorite articles fetched through FavoriteViewModel, paging in more on load-more and
 * letting an item be opened or swiped away to unlike it. The view model reports back through three
 * observed streams: moreList for pages, unLikeArticle for unlike results and errorData for
 * failures. All observers are registered in onViewCreated before the first queryFavorite call.
 * datas is the one list the adapter draws, so each change to it is followed by an adapter notify.
 */
package com.lordavik.global.app.module.usercenter.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.ui.LikeArticleAdapterDelegate
import com.lordavik.global.app.module.support.ui.ErrorView
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.lordavik.global.app.module.usercenter.viewmodel.FavoriteViewModel
import com.brimemex.dls.marble.common.analysis.ANLS
import org.koin.android.ext.android.getKoin

/**
 * 用户手动点击 like 收藏文章
 */
class NowFavoriteFragment : Fragment() {
    val vm: FavoriteViewModel by viewModels()
    /**
     * Resolved from Koin on first use with no locking, so it should only be read on the main
     * thread, as the click callbacks here do.
     */
    val router: IRouter by lazy(LazyThreadSafetyMode.NONE){ getKoin().get() }
    /**
     * This same list instance is given to adapter.items, so adding to or removing from it changes
     * what the adapter shows.
     */
    val datas = mutableListOf<ArticleMeta>()
    /**
     * Keyed by the list position at the moment delete was tapped. A second tap on the same
     * position replaces the stored item.
     */
    private val pendingUnLikes = mutableMapOf<Int, ArticleMeta>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.now_frag_favorites_list, container, false)

    override fun onResume() {
        super.onResume()
        // Reports the view model's current page number to analytics each time the page comes back
        // to the front.
        ANLS.pageAddParam(viewLifecycleOwner, "newPageNum", vm.page.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.icon_back).setOnClickListener {
            router.popBack()
        }
        view.findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.now_title_my_favorite)

        view.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            val divier = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
            divier.setDrawable(this@NowFavoriteFragment.resources.getDrawable(R.drawable.now_divider_vertical_1dp, requireActivity().theme))
            this.addItemDecoration(divier)
        }

        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val adapter = ListDelegationAdapter<MutableList<ArticleMeta>>(
            LikeArticleAdapterDelegate().apply {
                enableSwipe = true
                // Positions are bounds-checked because a click can arrive after items were
                // removed.
                onItemClick = { position, itemView ->
                    if (position in datas.indices) {
                        router.goArticle(
                            datas[position].atcId(), null, null,
                            datas[position].articleType(),
                            datas[position].cover,
                            itemView
                        )
                    }
                }
                onDeleteClick = { position ->
                    if (position in datas.indices){
                        // Recorded before the request so the result, which carries only the
                        // position, can be matched back to this item.
                        pendingUnLikes[position] = datas[position]
                        vm.unLikeArticle(datas[position].atcId(), position)
                    }
                }
            }
        )
        adapter.items = datas
        rv.adapter = adapter

        // Each load-more asks for the next page; the new items are appended in the moreList
        // observer.
        view.findViewById<AllNowRefreshLayout>(R.id.srl).setOnLoadMoreListener { vm.queryFavorite() }

        vm.errorData.observe(viewLifecycleOwner, {
            // Code -1 swaps the loading view for a full-screen error with a retry action; any
            // other code only toasts the message, or an empty string if it is null.
            if (it.first == -1) {
                view.findViewById<ErrorView>(R.id.error_view).setLoadingListener {
                    vm.queryFavorite()
                    view.findViewById<ErrorView>(R.id.error_view).visibleOrGone(false)
                    view.findViewById<ConstraintLayout>(R.id.loading_view).visibleOrGone(true)
                }
                view.findViewById<ConstraintLayout>(R.id.loading_view).visibleOrGone(false)
                view.findViewById<ErrorView>(R.id.error_view).visibleOrGone(true)
            } else {
                NowToastUtils.show(it.second ?: "", requireContext())
            }
        })

        vm.unLikeArticle.observe(viewLifecycleOwner) {
            // A null value carries no position and is ignored.
            if (it == null) return@observe
            // The value is the list position captured when delete was tapped; it is mapped back to
            // the tapped item, whose current index is looked up. datas and the
            // adapter share one list, so removing and notifying with the same index keeps them in
            // step.
            val item = pendingUnLikes.remove(it) ?: return@observe
            // Matched by identity, so an equal but different entry is not removed.
            val index = datas.indexOfFirst { meta -> meta === item }
            // The item may already be gone, for example after a repeated result for the same
            // position.
            if (index < 0) return@observe
            datas.removeAt(index)
            this@NowFavoriteFragment.view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.notifyItemRemoved(index)
        }

        //列表数据查询返回
        vm.moreList.observe(viewLifecycleOwner) {
            ANLS.pageAddParam(viewLifecycleOwner, "newPageNum", vm.page.toString())
            // An empty page means paging is over; adding it below changes nothing.
            if (it.isEmpty()) {// no more data
                view.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
            } else {
                view.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMore()
            }
            datas.addAll(it)
            view.findViewById<ConstraintLayout>(R.id.loading_view).visibleOrGone(false)
            // The empty view shows only when the whole list is empty. For example, a first page
            // with no items shows it, while an empty later page after ten items does not.
            view.findViewById<View>(R.id.empty_view).visibleOrGone(datas.isEmpty())
            (view.findViewById<RecyclerView>(R.id.rv).adapter as ListDelegationAdapter<*>?)?.notifyDataSetChanged()
        }

         //查询列表
        vm.queryFavorite()
    }

}
