/*
 * Creates and binds reply rows, each a RepliesViewHolder, for every position in a CommentReply
 * list. A full bind fills avatar, name, like state, content, author tag, divider and time; a bind
 * with a payload changes only part of the row: a HighLight payload fades the highlight overlay, a
 * Boolean payload sets the like state and count. Taps on the like button and the avatar are
 * reported by position to the two constructor callbacks.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.helperkt.visibleOrInvisible
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.HighLight
import com.lordavik.global.app.module.article.detail.viewmodel.CommentReply
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.support.utils.toShortNum

class RepliesAdapterDelegate(
    val likeClick: (position: Int) -> Unit,
    val userClick: (position: Int) -> Unit
) :
    AdapterDelegate<List<CommentReply>>() {

    /**
     * Created on first use and shared by all rows; animates from 0 to 0.8 and back to 0 over 2000
     * ms.
     */
    var highLightAni = lazy { ValueAnimator.ofFloat(0f, 0.8f, 0f).setDuration(2 * 1000L) }

    override fun isForViewType(items: List<CommentReply>, position: Int): Boolean {
        // Claims every position, so this is the only row type.
        return true
    }

    override fun onCreateViewHolder(parent: ViewGroup): RepliesViewHolder {
        return RepliesViewHolder(
            parent.context, LayoutInflater.from(parent.context)
                .inflate(R.layout.now_item_article_comment_reply, parent, false)
        ).apply {
            // Registered once per holder, so the position is read at click time through
            // bindingAdapterPosition.
            labelLike.clickWithTrigger {
                likeClick(bindingAdapterPosition)
            }
        }
    }

    override fun onBindViewHolder(
        items: List<CommentReply>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val mData = items[position]
        with(holder as RepliesViewHolder) {
            if (payloads.isNotEmpty()) {
                // Only the first payload is examined.
                if (payloads[0] is HighLight) {
                    highLightAni.value.addUpdateListener {
                        highLight.alpha = it.animatedValue as Float
                    }
                    highLightAni.value.start()
                } else if (payloads[0] is Boolean) {
                    labelLike.isChecked = payloads[0] as Boolean
                    likeCount.text = mData.likeCount().toShortNum(false)
                }
            } else {
                NowImageLoader.loadAvatar(context, replyAvatar, mData.replyAuthor().avatarMedia())
                replyName.text = mData.replyAuthor().name
                likeCount.text = mData.likeCount().toShortNum(false).trim()
                labelLike.isChecked = mData.like

                replyContent.text = mData.replyContent()
                tagAuthor.visibleOrGone(mData.isArticleAuthor())
                // With 4 replies, rows 0 to 2 show the divider and row 3, the last, does not.
                divider.visibleOrInvisible(position != items.lastIndex)
                time.text = mData.replyTime()?.toExperienceTimeDescribe()

                replyAvatar.clickWithTrigger {
                    userClick(position)
                }
            }
        }
    }


}
