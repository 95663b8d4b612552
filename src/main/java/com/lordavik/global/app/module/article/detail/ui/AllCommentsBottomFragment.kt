/*
 * A bottom-sheet dialog lists every comment on one article, pages them in from
 * AllCommentsViewModel and opens a SendCommentFragment to post a new comment or a reply.
 * newInstance stores the article id and an optional target comment and reply in the arguments.
 * onViewCreated copies them into the view model, and bindView then wires the clicks and observers
 * and asks for the first page. The adapter is bound to vm.allComments itself, so each observer
 * first changes that list and then sends the matching notify call. The delegate's callbacks turn
 * adapter positions back into entries of that list.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.HighLight
import com.lordavik.global.app.module.article.detail.viewmodel.AllCommentsViewModel
import com.lordavik.global.app.module.support.utils.NowToastUtils
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.widget.allnowrefresh.AllNowRefreshLayout
import com.lordavik.global.app.module.video.NowAudioFragment
import com.lordavik.global.app.module.video.views.AudioContentFragment
import com.lordavik.global.app.module.video.views.IMediaPage
import com.brimemex.dls.marble.common.analysis.ANLS
import org.koin.android.ext.android.inject

class AllCommentsBottomFragment : DialogFragment() {
    /**
     * Taken from the hosting article or audio fragment's view model in onViewCreated. It stays
     * null under any other parent and is passed to the comment input.
     */
    var article: ArticleMeta? = null


    companion object {
        /**
         * The article id is always stored. commentId and replyId are stored only when non-null, so
         * an absent key reads back as null in onViewCreated.
         */
        fun newInstance(
            articleId: String,
            commentId: String? = null,
            replyId: String? = null,
        ): AllCommentsBottomFragment {
            val bundle = Bundle().apply {
                putString("articleId", articleId)
                commentId?.let {
                    putString("commentId", it)
                }
                replyId?.let {
                    putString("replyId", it)
                }
            }
            return AllCommentsBottomFragment().apply {
                arguments = bundle
            }
        }
    }

    private val router: IRouter by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog is built, so the sheet has no title bar and
        // uses the bottom-dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.NowBottomDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.now_bottom_all_comments, container, false)
    }

    var highLightCommentId : String? = null
    val vm by viewModels<AllCommentsViewModel>()
    val commentsAdapter = CommentsAdapter()

    /**
     * One lazily created input fragment is shared by the comment bar and every reply click. Each
     * caller overwrites all its target fields before showing it.
     */
    val commentFragment: Lazy<SendCommentFragment> = lazy { SendCommentFragment() }
    lateinit var delegate: CommentsAdapterDelegate

    /**
     * This runs at construction, before any view exists. The lambdas touch vm, viewLifecycleOwner
     * and childFragmentManager only when a click invokes them later.
     */
    init {
        delegate = CommentsAdapterDelegate()
        delegate.apply {
            // A reply targets the tapped top-level comment as both parent and root. The author
            // name is cut with maxLength(10), and the bounds check skips positions outside the
            // current list.
            onReplyClick = { position ->
                if (vm.checkLogin()) {
                    if (vm.allComments.size > position && position >= 0) {
                        val comment = vm.allComments[position]
                        commentFragment.value.socialId = comment.socialId()
                        commentFragment.value.parentId = comment.commentId()
                        commentFragment.value.rootId = comment.commentId()
                        commentFragment.value.replyUser = comment.author().name.maxLength(10)
                        commentFragment.value.artitcle = article
                        commentFragment.value.onSubmit = { text, parentId, rootId, socialId ->
                            vm.sendComment(text, parentId, rootId, socialId)
                        }
                        // The input-module analytics event is logged with the article id and title
                        // just before the input is shown.
                        ANLS.modShow(
                            viewLifecycleOwner,
                            "commentInput",
                            "articleID",
                            vm.articleId,
                            "articleName",
                            vm.articleTitle
                        )
                        commentFragment.value.show(childFragmentManager, "comment")
                    }
                }
            }
            // Asks for more replies under this root comment. They arrive through moreCommentData
            // with commentId set.
            onExpandReply = { position ->
                if (vm.allComments.size > position && position >= 0) {
                    val comment = vm.allComments[position]
                    val rootId = comment.commentId()
                    vm.getMoreReplies(rootId, vm.articleId)
                }
            }
            // A null subPos means the top-level comment at pos; otherwise it is the reply at
            // subPos in its totalReples. The current like state and both positions go to vm.like
            // so that likeResultData can find the row again.
            onLikeClick = { pos, subPos ->
                LogUtils.d("Like", "like: $pos $subPos")
                if (subPos == null) {
                    vm.allComments.getOrNull(pos)?.let {
                        vm.like(it.commentId(), it.like, pos)
                    }
                } else {
                    vm.allComments.getOrNull(pos)?.totalReples?.getOrNull(subPos)?.let {
                        vm.like(it.replayId(), it.like, pos, subPos)
                    }
                }
            }
            // Opens the profile of the comment or reply author, then closes the sheet. The sheet
            // closes even when no item matched the positions.
            onUserClick = { pos, subPos ->
                LogUtils.d("Comment", "onUserClick: $pos $subPos")
                if (subPos == null) {
                    vm.allComments.getOrNull(pos)?.let {
                        router.goUserDetail(it.author().id.toString())
                    }
                } else {
                    vm.allComments.getOrNull(pos)?.totalReples?.getOrNull(subPos)?.let {
                        router.goUserDetail(it.replyAuthor().id.toString())
                    }
                }
                dismissAllowingStateLoss()
            }
        }
        // The delegate is attached once, at construction, so rows rendered later use these
        // callbacks.
        commentsAdapter.addDelegate(delegate)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only these two parent types supply an article; any other host leaves it null.
        article = if (this.parentFragment is AllNowArticleDetailFragment) {
            val vm =
                (requireParentFragment() as AllNowArticleDetailFragment).vm
            vm.article.value
        } else if (this.parentFragment is NowAudioFragment) {
            val vm =
                (this.requireParentFragment() as NowAudioFragment).vm
            vm.article.value
        } else {
            null
        }
        // A missing articleId becomes an empty string. The comment and reply ids stay null when
        // absent.
        vm.articleId = arguments?.getString("articleId", "") ?: ""
        vm.firstCommentId = arguments?.getString("commentId")
        vm.firstReplyId = arguments?.getString("replyId")
        bindView(view)
    }

    private fun bindView(v: View) {
        // Tapping the dimmed background or the close button dismisses the sheet.
        v.findViewById<ConstraintLayout>(R.id.bg_root).clickWithTrigger {
            dismiss()
        }
        v.findViewById<ImageView>(R.id.btn_close).clickWithTrigger {
            dismiss()
        }
        // Starts a top-level comment. The reply fields left by an earlier reply are cleared
        // because the input fragment is shared, and socialId is set to the article id.
        v.findViewById<View>(R.id.bg_comment_bar).clickWithTrigger {
            if (vm.checkLogin()) {
                commentFragment.value.replyUser = null
                commentFragment.value.rootId = null
                commentFragment.value.parentId = null
                commentFragment.value.socialId = vm.articleId
                commentFragment.value.artitcle = article
                commentFragment.value.onSubmit = { text, parentId, rootId, socialId ->
                    vm.sendComment(text, parentId, rootId, socialId)
                }
                ANLS.modShow(
                    viewLifecycleOwner,
                    "commentInput",
                    "articleID",
                    vm.articleId,
                    "articleName",
                    vm.articleTitle
                )
                commentFragment.value.show(parentFragmentManager, "")
            }
        }
        v.findViewById<RecyclerView>(R.id.rv_comments).apply {
            layoutManager = LinearLayoutManager(context)
        }
        v.findViewById<RecyclerView>(R.id.rv_comments)
            .adapter = commentsAdapter
        // The adapter holds the view model's list itself, not a copy, so later add and clear calls
        // show up after a notify.
        commentsAdapter.setItems(vm.allComments)

        //评论审核监听
        vm.errorAuditEvent.observe(this) {
            commentFragment.value.auditHighLight(it)
        }


        // Receives each page just loaded. Load-more is switched on once any comment exists, and an
        // empty page finishes with the no-more-data state. The empty placeholder appears only when
        // the whole list is still empty.
        vm.moreComments.observe(this) { list ->
            if (vm.allComments.isNotEmpty()) {
                v.findViewById<AllNowRefreshLayout>(R.id.srl).setEnableLoadMore(true)
                v.findViewById<AllNowRefreshLayout>(R.id.srl).setEnableAutoLoadMore(true)
            }
            v.findViewById<View>(R.id.all_comment_loading_view).visibleOrGone(false)
            if (list.isEmpty()) {
                v.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMoreWithNoMoreData()
            } else {
                v.findViewById<AllNowRefreshLayout>(R.id.srl).finishLoadMore()
            }
            v.findViewById<LinearLayout>(R.id.tv_empty).visibleOrGone(vm.allComments.isEmpty())
            commentsAdapter.notifyDataSetChanged()

            //如果首条是指定的评论
            if (!vm.firstCommentId.isNullOrBlank()) {
                if (vm.firstCommentId?.equals(list.firstOrNull()?.commentId()) == true) {
                    v.postDelayed({
                        commentsAdapter.notifyItemChanged(
                            0,
                            HighLight(if (vm.firstReplyId.isNullOrBlank()) null else 0)
                        )
                    }, 1000)
                }
            }

        }
        // Pulling past the end asks the view model for the next page.
        v.findViewById<AllNowRefreshLayout>(R.id.srl).setOnLoadMoreListener {
            vm.getMoreComments()
        }
        // The parent's hot-comment section is refreshed first, then the local count is patched
        // without a reload. like true adds one and false subtracts one, so 5 becomes 6 or 4. A
        // top-level comment changes through setLikeCount and a reply through likeNum; the parent
        // row is then rebound with the result as payload.
        vm.likeResultData.observe(viewLifecycleOwner) { it ->
            if (this.parentFragment is AllNowArticleDetailFragment) {
                (requireParentFragment() as AllNowArticleDetailFragment).refreshHotComments()
            }
            if (this.parentFragment is IMediaPage){
                (this.parentFragment as IMediaPage).freshHotComments()
            }
            it?.let { result ->
                if (result.subPos == null) {
                    vm.allComments.getOrNull(result.parentPos)?.let { comment ->
                        comment.like = result.like
                        if (result.like) {
                            comment.setLikeCount(comment.likeCount() + 1)
                        } else comment.setLikeCount(comment.likeCount() - 1)
                    }
                } else {
                    vm.allComments.getOrNull(result.parentPos)?.totalReples?.getOrNull(result.subPos)
                        ?.let { comment ->
                            comment.like = result.like
                            if (result.like) {
                                comment.likeNum = comment.likeCount() + 1
                            } else comment.likeNum = comment.likeCount() - 1
                        }
                }
                commentsAdapter.notifyItemChanged(result.parentPos, it)
            }
        }

        // A non-null commentId means replies for that comment, so only its row is rebound with the
        // data as payload. Otherwise the list is appended: with 20 items and 10 new ones, the rows
        // inserted are positions 20 to 29.
        vm.moreCommentData.observe(this) {
            v.findViewById<View>(R.id.all_comment_loading_view).visibleOrGone(false)
            if (it.commentId != null) {
                vm.allComments.find { comment ->
                    comment.commentId() == it.commentId
                }?.let { comment ->
                    commentsAdapter.notifyItemChanged(vm.allComments.indexOf(comment), it)
                }
            } else {
                val start = vm.allComments.size
                vm.allComments.addAll(it.list)
                commentsAdapter.notifyItemRangeInserted(start, it.list.size)
            }
        }
        // After a send, the input is closed and the parent's hot comments are refreshed. A
        // non-null first is the root id of a reply, so that comment's replies are reloaded from
        // the start.
        vm.sentCommentData.observe(this) { it ->
            commentFragment.value.finishDismiss()
            if (this.parentFragment is AllNowArticleDetailFragment) {
                (requireParentFragment() as AllNowArticleDetailFragment).refreshHotComments()
            }
            if (this.parentFragment is AudioContentFragment) {
                (requireParentFragment() as AudioContentFragment).refreshHotComments()
            }
            if (it.first != null) {
                //评论的回复
                vm.allComments.find { comment ->
                    comment.commentId() == it.first
                }?.let { comment ->
                    vm.getMoreReplies(comment.commentId(), comment.socialId(), initial = true)
                }
            } else {
                // A new top-level comment rebuilds the whole list: scroll to the top, clear the
                // state, reset paging, show the loader and fetch the first page again.
                v.findViewById<RecyclerView>(R.id.rv_comments).smoothScrollToPosition(0)
                delegate.apply {
                    // Both no-more sets are emptied because row positions are rebuilt from scratch
                    // and old entries would point at the wrong comments.
                    setNoMore.clear()
                    commentsAdapter.clearNoMoreSet()
                }
                vm.allComments.clear()
                commentsAdapter.notifyDataSetChanged()
                v.findViewById<AllNowRefreshLayout>(R.id.srl).resetNoMoreData()
                v.findViewById<View>(R.id.all_comment_loading_view).visibleOrGone(true)
                vm.getMoreComments(initial = true)
            }
        }
        // Code 3 opens the union-auth route and closes the sheet, and any other code shows its
        // message as a toast. The value is reset to null so the same error is not handled twice.
        vm.errorData.observe(viewLifecycleOwner) {
            it?.let {
                if (it.first == 3) {
                    router.goUnionAuth()
                    this.dismissAllowingStateLoss()
                } else NowToastUtils.show(it.second.orEmpty(), requireContext())
                vm.errorData.value = null
            }
        }
        // Starts the first page load once every observer is registered.
        vm.getMoreComments(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
