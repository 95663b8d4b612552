/*
 * Shows one author tab as a scrolling list of either articles or comments, chosen by the "type"
 * argument that the two factory methods store (1 means comments, any other value articles).
 * onViewCreated builds an adapter whose items are the same articles or comments list object, so
 * later additions appear after a notify call. The host learns the view is ready through
 * viewFinished, then supplies pages through moreArticles, usually in reply to loadMoreArticle.
 * Clicks reach the host through the nullable callback properties, which are read at click time.
 * moreArticles and notificationDataChange do nothing while no view exists.
 */
package com.lordavik.global.app.module.author.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.IColumnDetailItem
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.column.detail.ui.ColumnDetailAdapter
import com.lordavik.global.app.module.column.detail.ui.ColumnMomentItemAdapterDelegate
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.brimemex.dls.marble.common.analysis.ANLS

class AuthorArticleListFragment : Fragment() {

    companion object {
        /**
         * Type 0 selects article mode; because every check compares against 1, arguments that are
         * missing also fall back to articles.
         */
        fun newArticleList() : AuthorArticleListFragment {
            val bundle = Bundle().apply {
                putInt("type", 0)
            }
            return AuthorArticleListFragment().apply {
                arguments = bundle
            }
        }

        fun newCommentList() : AuthorArticleListFragment {
            val bundle = Bundle().apply {
                putInt("type", 1)
            }
            return AuthorArticleListFragment().apply {
                arguments = bundle
            }
        }
    }


    /**
     * Shared by reference as the article adapter's items, so anything added here shows on the next
     * notifyDataSetChanged.
     */
    val articles = mutableListOf<IColumnDetailItem>()

    val comments = mutableListOf<IColumnDetailItem>()


    /**
     * Assigned only in onViewCreated; the methods that use it first return early when view is
     * null.
     */
    private lateinit var adapter: ListDelegationAdapter<*>

    var onLikeClick: ((index: Int, comment: ArticleComment) -> Unit)? = null

    var onComentClick: ((index: Int, comment: ArticleComment) -> Unit)? = null

    /**
     * Receives the article id, the title ("" when absent), the article type and the clicked row
     * position.
     */
    var articleClick:((String, String, ArticleType, Int)->Unit)? = null

    /**
     * Invoked as the last step of onViewCreated, after the adapter and the load-more listener are
     * attached.
     */
    var viewFinished: (() -> Unit)? = null

    var loadMoreArticle: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_frag_author_tab_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(requireContext())
        view.findViewById<TextView>(R.id.tv_no_data).setText(
            if ((arguments?.getInt("type") ?: 0) == 1) R.string.now_no_comment else R.string.now_no_article)


        adapter = if ((arguments?.getInt("type") ?: 0) == 1) {
            ListDelegationAdapter(
                AuthorArticleTabAdapterDelegate().apply {
                    // Each comment callback bounds-checks the position and then casts, so comment
                    // mode expects every entry in comments to be an ArticleComment; any other type
                    // would throw ClassCastException.
                    onLikeClick = {
                        if (comments.size > it && it >= 0) {
                            val comment = comments[it] as ArticleComment
                            // The label is needed because inside apply the bare name resolves to
                            // the delegate's own onLikeClick.
                            this@AuthorArticleListFragment.onLikeClick?.invoke(it, comment)
                        }

                    }
                    onItemClick = {
                        if (comments.size > it && it >= 0) {
                            val comment = comments[it] as ArticleComment
                            onComentClick?.invoke(it, comment)
                        }
                    }
                    onArticleClick = {
                        if (comments.size > it && it >= 0) {
                            val comment = comments[it] as ArticleComment
                            // A comment with no related article reports an empty title and
                            // ArticleType.COMMON; the position passed on is the comment's row
                            // index.
                            articleClick?.invoke(
                                comment.socialId(),
                                comment.relativeArticle()?.title ?: "",
                                comment.relativeArticle()?.mediaType ?: ArticleType.COMMON,
                                it
                            )
                        }
                    }
                }
            ).apply {
                items = comments
            }
        } else {
            ColumnDetailAdapter<List<IColumnDetailItem>>().apply {
                addAdapterDelegate(
                    ColumnMomentItemAdapterDelegate().apply {
                        onItemClick = { i: Int, view: View ->
                            if (i >= 0 && articles.lastIndex >= i && articles[i] is ArticleMeta) {
                                articleClick?.invoke(
                                    (articles[i] as ArticleMeta).atcId(),
                                    (articles[i] as ArticleMeta).title ?: "",
                                    (articles[i] as ArticleMeta).articleType(), i
                                )
                            }
                        }
                    }
                )
                items = articles
            }
        }

        // The empty placeholder stays hidden until moreArticles decides from the first page
        // whether the list is empty.
        visibleOrGone(view.findViewById(R.id.ly_no_article), false)
        view.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Loading stays active until moreArticles calls finishLoadMore or
        // finishLoadMoreWithNoMoreData.
        view.findViewById<AllNowRefreshLayout>(R.id.ly_refresh).setOnLoadMoreListener {  //查看更多上拉加载
            loadMoreArticle?.invoke()
        }
        viewFinished?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Appends a page and skips items whose id already exists in the list. The ids are collected
     * before the loop, so repeats within one page are all added. For example, existing ids {5, 6}
     * and incoming 6, 7, 7 add 7 twice. Items without an id type are always appended.
     */
    fun moreArticles(datas: List<IColumnDetailItem>) {
        if (view == null) {
            return
        }
        if ((arguments?.getInt("type") ?: 0) == 1) {
            val commentIds = comments.filterIsInstance<ArticleComment>().map { it.commentId() };
            datas.forEach {
                if (it is ArticleComment && commentIds.contains(it.commentId())) {
                } else {
                    comments.add(it)
                }
            }
            view?.findViewById<View>(R.id.ly_no_article)?.let {
                visibleOrGone(it, comments.isEmpty())
            }


        } else {
            val atcIds = articles.filterIsInstance<ArticleMeta>().map { it.atcId() };
            datas.forEach {
                if (it is ArticleMeta && atcIds.contains(it.atcId())) {
                } else {
                    articles.add(it)
                }
            }
            view?.findViewById<View>(R.id.ly_no_article)?.let {
                visibleOrGone(it, articles.isEmpty())
            }
        }




        // Only an empty page ends paging; a page made only of duplicates still counts as
        // non-empty, so loading stays enabled.
        if (datas.isEmpty()) {
            view?.findViewById<AllNowRefreshLayout>(R.id.ly_refresh)
                ?.finishLoadMoreWithNoMoreData()
        } else {
            view?.findViewById<AllNowRefreshLayout>(R.id.ly_refresh)
                ?.finishLoadMore()
        }

        // A full refresh is used because the positions of the appended items are not tracked.
        adapter.notifyDataSetChanged()
    }

    /**
     * pos indexes the list of the active mode. A null pos refreshes everything, and a non-null
     * payLoad lets the delegate rebind part of a row.
     */
    fun notificationDataChange(pos: Int?, payLoad: Any?) {
        if (view == null) {
            return
        }
        if (pos == null) {
            adapter.notifyDataSetChanged()
        } else if (payLoad == null) {
            adapter.notifyItemChanged(pos)
        } else {
            adapter.notifyItemChanged(pos, payLoad)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports analytics only when hosted in a parent fragment: it closes the other tab's
        // module and shows this one, both against the parent's view lifecycle.
        parentFragment?.let {
            if((arguments?.getInt("type")?:0) == 1) {
                ANLS.modClose(it.viewLifecycleOwner, "articleTab")
                ANLS.modShow(it.viewLifecycleOwner, "commentTab")
            }else{
                ANLS.modClose(it.viewLifecycleOwner, "commentTab")
                ANLS.modShow(it.viewLifecycleOwner, "articleTab")
            }
        }
    }
}
