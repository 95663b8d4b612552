/*
 * Binds article comments into a RecyclerView, where each comment row holds its own nested reply
 * list driven by a new RepliesAdapter on every bind. Taps on a comment or one of its replies reach
 * the callback properties as the comment's adapter position plus an optional reply index. A full
 * bind (empty payloads) fills the comment's fields and seeds its reply list. A partial bind reads
 * only the first payload to do one of four things: prepend a reply, append a page of replies,
 * update a like, or play a highlight. setNoMore remembers rows whose replies are exhausted, so the
 * expand control stays hidden on later full binds.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.HighLight
import com.lordavik.global.app.module.article.detail.data.LikeResult
import com.lordavik.global.app.module.article.detail.data.MoreCommentData
import com.lordavik.global.app.module.article.detail.viewmodel.ArticleComment
import com.lordavik.global.app.module.article.detail.viewmodel.CommentReply
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.toShortNum

class CommentsAdapterDelegate : AdapterDelegate<List<ArticleComment>>() {
    /**
     * commentPos is the row's adapter position; replyPos is null when the comment's own like icon
     * is tapped, and otherwise is the index reported by the reply delegate.
     */
    var onLikeClick: ((commentPos: Int, replyPos: Int?) -> Unit)? = null
    var onExpandReply: ((Int) -> Unit)? = null
    var onReplyClick: ((Int) -> Unit)? = null
    var onUserClick: ((Int, Int?) -> Unit)? = null
    /**
     * One animator is shared by all rows and fades alpha 0 → 0.8 → 0 over 2000 ms; lazy means it
     * is only built on the first comment-level highlight.
     */
    var highLightAni: Lazy<ValueAnimator> = lazy {
        ValueAnimator.ofFloat(0f, 0.8f, 0f).apply {
            duration = 2000L
        }
    }

    /**
     * Claims every position, so every item is rendered as a comment row.
     */
    override fun isForViewType(items: List<ArticleComment>, position: Int): Boolean {
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): CommentViewHolder {
        val holder = CommentViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.now_item_article_comment, parent, false), onLikeClick, onUserClick
        )
        // Click handlers are attached once per holder and read absoluteAdapterPosition when
        // tapped, so they report the row the holder currently shows after recycling.
        holder.expandBtn.clickWithTrigger {
            onExpandReply?.invoke(holder.absoluteAdapterPosition)
        }
        holder.btnRepComment.clickWithTrigger {
            onReplyClick?.invoke(holder.absoluteAdapterPosition)
        }
        holder.replyRv.layoutManager = LinearLayoutManager(holder.context)
        holder.iconLike.clickWithTrigger {
            onLikeClick?.invoke(holder.absoluteAdapterPosition, null)
        }
        holder.commentAvatar.clickWithTrigger {
            onUserClick?.invoke(holder.absoluteAdapterPosition, null)
        }
        return holder
    }

    override fun onBindViewHolder(
        items: List<ArticleComment>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val item = items[position]

        val holder: CommentViewHolder = holder as CommentViewHolder
        // A fresh adapter and delegate are built on every bind, including payload-only binds, so
        // reply data has to be kept in item.totalReples rather than in the adapter.
        val adapter = RepliesAdapter()
        val repliesDelegate = RepliesAdapterDelegate({ repPos: Int? ->
            onLikeClick?.invoke(holder.absoluteAdapterPosition, repPos)
        }, { repPos: Int? ->
            onUserClick?.invoke(holder.absoluteAdapterPosition, repPos)
        })
        // The reply list is shown if either the loaded replies (totalReples) or item.replies()
        // holds anything.
        if (item.totalReples.isNullOrEmpty() && item.replies().isNullOrEmpty()) {
            holder.replyRv.visibleOrGone(false)
        } else {
            holder.replyRv.visibleOrGone(true)
        }
        adapter.addDelegate(repliesDelegate)
        adapter.setItems(item.totalReples)
        holder.replyRv.layoutManager = LinearLayoutManager(holder.context)
        holder.replyRv.adapter = adapter
        holder.iconLike.isChecked = item.like
        adapter.notifyDataSetChanged()
        // Only payloads[0] is examined; any further payloads queued for this bind are not looked
        // at.
        if (payloads.isNotEmpty()) {
            if (payloads[0] is CommentReply) {
                holder.replyRv.visibleOrGone(true)
                // A newly posted reply goes to index 0, the top of the nested list.
                item.totalReples.add(0, payloads[0] as CommentReply)
                adapter.notifyItemInserted(0)
            } else if (payloads[0] is List<*>) {
                val oldList = payloads[0] as List<CommentReply>
                // An empty page hides the expand group and records the position in setNoMore, so a
                // later full bind keeps it hidden.
                if (oldList.isEmpty()) {
//                    证明后面没更多数据了，设置隐藏
                    holder.groupExpand.visibleOrGone(false)
                    setNoMore.add(position)
                } else {
                    holder.replyRv.visibleOrGone(true)
                    item.totalReples.addAll(oldList)
                }
                adapter.notifyDataSetChanged()
            } else if (payloads[0] is MoreCommentData) {
                val oldList = payloads[0] as MoreCommentData
                // Appending and ending are independent here: a last page that still has items is
                // appended and also hides the expand group.
                if (oldList.list.isNotEmpty()) {
                    holder.replyRv.visibleOrGone(true)
                    item.totalReples.addAll(oldList.list)
                }
                if (oldList.isLast) {
                    holder.groupExpand.visibleOrGone(false)
                    setNoMore.add(position)
                }
                adapter.notifyDataSetChanged()
            } else if (payloads[0] is LikeResult) {
                val newResult = payloads[0] as LikeResult
                // A null subPos targets the comment itself; the count is re-read from
                // item.likeCount(), so the item must already hold the updated count.
                if (newResult.subPos == null) {
                    holder.iconLike.isChecked = newResult.like
                    holder.likeCount.text = item.likeCount().toShortNum(false)
                } else {
                    // The reply index is bounds-checked: with 3 replies, subPos 3 or -1 is dropped
                    // without any update.
                    if ((item.totalReples.size > newResult.subPos!!) && newResult.subPos!! >= 0) {
                        val reply = item.totalReples[newResult.subPos!!]
                        reply.like = newResult.like
                        adapter.notifyItemChanged(newResult.subPos!!, newResult.like)
                    }
                }
            } else if (payloads[0] is HighLight) {
                val newPayload = payloads[0] as HighLight
//                未在主评论
                if (newPayload.subPos != null) {
                    holder.replyRv.postDelayed({
                        adapter.notifyItemChanged(0, newPayload)
                    }, 500)
                } else {
                    // For a comment highlight, the row's highLight view alpha follows the shared
                    // animator.
                    highLightAni.value.addUpdateListener {
                        holder.highLight.apply {
                            alpha = it.animatedValue as Float
                        }
                    }
                    highLightAni.value.start()
                }
            }
        } else {
            NowImageLoader.loadAvatar(
                holder.context,
                holder.commentAvatar,
                item.author().avatarMedia()
            )
            holder.authorName.text = item.author().name
            holder.authorTag.visibleOrGone(item.isArticleAuthor())
            holder.essentialTag.visibleOrGone(item.essential())
            holder.likeCount.text = item.likeCount().toShortNum(false).trim()
            holder.commentContent.text = item.content()
            holder.time.text = item.commentTime()?.toExperienceTimeDescribe()
            // The expand group shows only when there are more than two replies and the row is not
            // in setNoMore; for example, 5 replies on a row not yet exhausted shows it.
            holder.groupExpand.visibleOrGone(
                item.repliesTotalSize() > 2 && !setNoMore.contains(
                    position
                )
            )
            //列表为空时，只填充前两条回复
            if (item.totalReples.isEmpty()) {
                item.totalReples.addAll(item.maxReplies(2))
            }
        }
    }

    /**
     * Holds the adapter positions whose reply paging has ended; entries are added in
     * onBindViewHolder and nothing here removes them.
     */
    val setNoMore = hashSetOf<Int>()

}
