/*
 * Shows an article's comment list and handles replying to, liking and expanding comments, using
 * the fragment-scoped HotCommentVM as the only source of comment data. The factory methods put the
 * ids into arguments, and onCreate copies them into the view model before any view exists.
 * bindView sets up the list and the refresh layout, then observes view-model LiveData. The
 * delegate callbacks turn adapter positions into entries of vm.allComments and call the view model
 * or router. Observers change those entries in place and then notify the adapter. Embedded mode
 * uses manual load-more and an empty view; otherwise the whole view hides when there are no
 * comments.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.article.detail.viewmodel.CommentReply
import com.lordavik.global.app.module.article.detail.viewmodel.HotCommentVM
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.getPage
import com.lordavik.global.app.module.support.utils.pageViewModels
import com.lordavik.global.app.module.support.utils.toShortNum
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.lordavik.global.app.module.usercenter.viewmodel.UserCenterViewModel
import com.lordavik.global.app.module.video.NowVideoFragment
import com.lordavik.global.app.module.video.views.IMediaPage
import com.lordavik.global.app.module.video.vm.VideoContentVM
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import org.koin.android.ext.android.inject

class HotCommentsFragment : Fragment() {
    private val router: IRouter by inject()
    private val vm: HotCommentVM by viewModels()
    /**
     * Set by the host and called with the comment at the tapped row, but only after the login
     * check passes.
     */
    var onReplyComment: ((comment: ArticleComment) -> Unit)? = null
    var onAllCommentBtnClick: (() -> Unit)? = null
    val userCenterViewModel: UserCenterViewModel by activityViewModels()
    val mediaVM: VideoContentVM by pageViewModels()

    /**
     * Built during construction; its items come from vm.allComments through setItems, and the
     * observers below change that list and then notify this adapter.
     */
    private val commentsAdapter = CommentsAdapter()
    private val delegate = CommentsAdapterDelegate().apply {
        // Positions index vm.allComments, and the bounds check drops stale ones: with 5 comments,
        // position 5 or -1 does nothing.
        onReplyClick = setOnReplyClick@{ position ->
            if (!vm.checkLogin()) return@setOnReplyClick
            if (vm.allComments.size > position && position >= 0) {
                val comment = vm.allComments[position]
                onReplyComment?.invoke(comment)
                // The host callback and an enclosing IMediaPage are both told about the reply, so
                // either one can open the reply input.
                this@HotCommentsFragment.getPage()?.let {
                    if (it is IMediaPage) {
                        it.onReplyComment(comment)
                    }
                }


            }
        }
        // Only starts a fetch; the replies arrive through moreReplyData, which appends them to
        // this comment.
        onExpandReply = {
            if (vm.allComments.size > it && it >= 0) {
                val comment = vm.allComments[it]
                vm.getMoreReplies(comment.commentId())
            }
        }

        // A null sub means the top-level comment at parent; otherwise sub indexes that comment's
        // totalReples. getOrNull ignores indexes that are out of range, and the positions passed
        // to vm.like come back in likeResultData.
        onLikeClick = { parent, sub ->
            LogUtils.d("Like", "like: $parent $sub")
            if (sub == null) {
                vm.allComments.getOrNull(parent)?.let {
                    vm.like(it.commentId(), it.like, parent)
                }
            } else {
                vm.allComments.getOrNull(parent)?.totalReples?.getOrNull(sub)?.let {
                    vm.like(it.replayId(), it.like, parent, sub)
                }
            }

        }
        // Uses the same parent/sub addressing as likes and opens the profile of the comment's or
        // reply's author.
        onUserClick = { parent, sub ->
            LogUtils.d("Comment", "onUserClick: $parent $sub")
            if (sub == null) {
                vm.allComments.getOrNull(parent)?.let {
                    router.goUserDetail(it.author().id.toString())
                }
            } else {
                vm.allComments.getOrNull(parent)?.totalReples?.getOrNull(sub)?.let {
                    router.goUserDetail(it.replyAuthor().id.toString())

                }

            }
        }
    }

    companion object {
        /**
         * Each optional id is stored only when it is non-null, so a later getString for that key
         * gives null.
         */
        fun newInstance(articleId: String, commentId: String? = null, replyId: String? = null): HotCommentsFragment {
            val args = Bundle().apply {
                putString("articleId", articleId)
                commentId?.let {
                    putString("commentId", it)
                }
                replyId?.let {
                    putString("replyId", it)
                }
            }
            return HotCommentsFragment().apply { arguments = args }
        }

        /**
         * Differs from newInstance only by the embedded flag, which bindView uses to choose
         * load-more mode.
         */
        fun newEmbeddedInstance(articleId: String, commentId: String? = null, replyId: String? = null): HotCommentsFragment {
            val args = Bundle().apply {
                putString("articleId", articleId)
                putBoolean("embedded", true)
                commentId?.let {
                    putString("commentId", it)
                }
                replyId?.let {
                    putString("replyId", it)
                }
            }
            return HotCommentsFragment().apply { arguments = args }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are missing, embedded becomes false and firstCommentId becomes null.
        vm.apply {
            articleId = arguments?.getString("articleId") ?: ""
            embedded = arguments?.getBoolean("embedded", false) ?: false
            firstCommentId = arguments?.getString("commentId")
        }
    }

    /**
     * Property initializers run before this block, so the delegate exists when it is added, long
     * before the list view is created.
     */
    init {
        commentsAdapter.addDelegate(delegate)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.now_frag_article_hot_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(view)
    }

    private fun bindView(v: View) {
        v.findViewById<TextView>(R.id.btn_all_comments).clickWithTrigger {
            onAllCommentBtnClick?.invoke()
        }
        // Inside NowVideoFragment the section label is hidden.
        if (parentFragment is NowVideoFragment) {
            v.findViewById<TextView>(R.id.label_comment).visibleOrGone(false)
        }
        // Embedded mode shows the loading view until the first commentData arrives, and only
        // allows manual load-more. Auto load-more is turned on later by the observer.
        if (vm.embedded) {
            v.findViewById<FrameLayout>(R.id.loading_view).visibleOrGone(true)
            v.findViewById<AllNowRefreshLayout>(R.id.srl).apply {
                setEnableLoadMore(true)
                setEnableRefresh(false)
                setEnableAutoLoadMore(false)
                setOnLoadMoreListener(object : OnLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout) {
                        vm.queryComments(false)
                    }
                })
            }
        } else {
            // Non-embedded mode disables both pull gestures; reloads come only from
            // refreshHotComments.
            v.findViewById<AllNowRefreshLayout>(R.id.srl).apply {
                setEnableLoadMore(false)
                setEnableRefresh(false)
            }
        }

        v.findViewById<RecyclerView>(R.id.rv_comments).apply {
            layoutManager = LinearLayoutManager(this@HotCommentsFragment.context)
            adapter = commentsAdapter
        }
        commentsAdapter.setItems(vm.allComments)
        // Auto load-more turns on once second exceeds first; for example, first 10 and second 25
        // enables it. The loading view is hidden on every update.
        vm.commentData.observe(viewLifecycleOwner, { data ->
            if (data.second > data.first) {
                v.findViewById<AllNowRefreshLayout>(R.id.srl).setEnableAutoLoadMore(true)
            }
            v.findViewById<FrameLayout>(R.id.loading_view).visibleOrGone(false)
            v.findViewById<View>(R.id.divider_hot_comment).visibleOrGone(data.second > 0 && !vm.embedded)
            if (!vm.embedded) {
                // Non-embedded: the whole fragment view is hidden when second is 0.
                v.visibleOrGone(data.second > 0)
            } else {
                v.findViewById<LinearLayout>(R.id.tv_empty).visibleOrGone(vm.allComments.size == 0)
            }
            // Shown only when first is at least 5.
            v.findViewById<TextView>(R.id.btn_all_comments).visibleOrGone(data.first > 4)
            // Prefers the article's commentNum from mediaVM and falls back to data.second; for
            // example, 12500 is passed through toShortNum before formatting.
            v.findViewById<TextView>(R.id.btn_all_comments).text = getString(R.string.now_article_all_comments_count, (mediaVM.article.value?.commentNum() ?: data.second).toShortNum())

            // When first is 0 the layout is marked as having no more data, which stops further
            // load-more until resetNoMoreData is called.
            if (data.first > 0) {
                v.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMore()
            } else {
                v.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
            }
            commentsAdapter.notifyDataSetChanged()
        })

        // With a commentId, the fetched replies are appended to that comment and only its row is
        // notified, with the data as payload. Without one, the whole list is reloaded.
        vm.moreReplyData.observe(viewLifecycleOwner, { data ->
            if (data.commentId != null) {
                val comment = vm.allComments.firstOrNull { it.commentId() == data.commentId }
                comment?.let {
                    val pos = vm.allComments.indexOf(it)
                    it.totalReples.addAll(data.list as List<CommentReply>)
                    commentsAdapter.notifyItemChanged(pos, data)
                }
            } else {
                refreshHotComments()
            }
        })

        // Applies the like result locally: it sets the flag and moves the count by one. Top-level
        // comments use setLikeCount and replies use likeNum. In both cases the parent row is the
        // one notified.
        vm.likeResultData.observe(viewLifecycleOwner, { data ->
            if (data == null) return@observe
            if (data.subPos == null) {
                vm.allComments.getOrNull(data.parentPos)?.let {
                    it.like = data.like
                    if (data.like) {
                        it.setLikeCount(it.likeCount() + 1)
                    } else {
                        it.setLikeCount(it.likeCount() - 1)
                    }
                }
            } else {
                vm.allComments.getOrNull(data.parentPos)?.totalReples?.getOrNull(data.subPos!!)?.let {
                    it.like = data.like
                    if (data.like) {
                        it.likeNum = it.likeCount() + 1
                    } else {
                        it.likeNum = it.likeCount() - 1
                    }
                }
            }
            commentsAdapter.notifyItemChanged(data.parentPos, data)
        })

        // Error code 3 opens authentication; any other error is shown as a toast. The value is
        // then set to null so a re-attached observer does not handle it again, and the null check
        // skips that emission.
        vm.errorData.observe(viewLifecycleOwner, { error ->
            if (error == null) return@observe
            if (error.first == 3) {
                router.goUnionAuth()
            } else {
                NowToastUtils.show(error.second, requireContext())
            }
            vm.errorData.value = null
        })

        // After sending, the comment dialog is hidden and a hosting NowVideoFragment switches to
        // tab 1.
        mediaVM.sentCommentData.observe(viewLifecycleOwner, { comment ->
            (getPage() as? IMediaPage)?.hideCommentDialog()
            (getPage() as? NowVideoFragment)?.switchTab(1)

            // A non-null first is the id of the comment that was replied to. Its replies are
            // cleared and fetched again, and the full list refresh is skipped.
            if (comment.first != null) {
                // sent a reply, refresh the replies
                val targetComment = vm.allComments.firstOrNull {
                    it.commentId() == comment.first
                }
                targetComment?.let {
                    val index = vm.allComments.indexOf(it)
                    it.totalReples.clear()
                    vm.getMoreReplies(it.commentId(), it.socialId(), true)
                }
                return@observe
            }

            // A new top-level comment tells the grandparent media page. The cast is reached only
            // after the is-check, so it cannot fail.
            if (parentFragment?.parentFragment is IMediaPage) {
                (requireParentFragment().requireParentFragment() as IMediaPage).onCommentListClick()

            }
            // Embedded lists go back to the top, and load-more is re-enabled before reloading.
            if (vm.embedded) {
                v.findViewById<RecyclerView>(R.id.rv_comments).scrollTo(0, 0)
                v.findViewById<AllNowRefreshLayout>(R.id.srl).resetNoMoreData()
            }
            // The delegate's setNoMore set is emptied before the full reload.
            delegate.setNoMore.clear()
            refreshHotComments()
            return@observe
        })
        // Any change in login status reloads the list.
        userCenterViewModel.loginStatus.observe(viewLifecycleOwner, {
            refreshHotComments()
        })

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * resetNoMoreData runs only while a view exists; queryComments gets true here, whereas
     * load-more passes false.
     */
    fun refreshHotComments() {
        view?.findViewById<AllNowRefreshLayout>(R.id.srl)?.resetNoMoreData()
        vm.queryComments(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
