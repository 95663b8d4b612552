/*
 * Binds comment notifications in a delegated RecyclerView list. It claims any item that implements
 * IComment, inflates the comment row, and fills the name, article title, unread dot, time, avatar
 * and optional reply. The body can be expanded or collapsed, and that choice lives in a map keyed
 * by adapter position. The button listeners and the text view's state callback write the map, and
 * each bind reads it so a recycled row shows the right state. Item and avatar taps go out as
 * positions through two optional callbacks that the owner sets.
 */
package com.lordavik.global.app.module.notification.view

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.IComment
import com.lordavik.global.app.module.notification.data.INotiItem
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe

class NotificationCommentAdapterDelegate : AdapterDelegate<List<INotiItem>>() {
    var onItemClick: ((Int) -> Unit)? = null
    var onUserClick: ((Int) -> Unit)? = null
    /**
     * Maps adapter position to expanded state: true means expanded and false means collapsed. A
     * missing key means no state is known yet, which hides both buttons on bind.
     */
    var isExpaned = HashMap<Int,Boolean>()
    override fun isForViewType(items: List<INotiItem>, position: Int): Boolean {
        return items[position] is IComment
    }

    override fun onCreateViewHolder(parent: ViewGroup): NotificationCommentViewHolder {
        val vh = NotificationCommentViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.now_item_notification_comment, parent, false)
        )
        vh.itemView.setOnClickListener {
            onItemClick?.invoke(vh.adapterPosition)
        }
        vh.avatar.setOnClickListener {
            onUserClick?.invoke(vh.bindingAdapterPosition)
        }

        // Builds the expand label once per holder. "..." gets a black foreground span over [0, 3)
        // with st = 0, and the expand string appended after it stays uncolored because the span's
        // end is exclusive.
        val tv = SpannableStringBuilder("")
        val tt = ForegroundColorSpan(ContextCompat.getColor(vh.context, R.color.now_text_black))
        val st = tv.length
        tv.append("...")
        tv.setSpan(tt, st, tv.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        vh.btnExpanded.text = tv.append(vh.context.getString(R.string.now_tv_expand))
        // Both button listeners read bindingAdapterPosition at tap time, so the saved state
        // follows whatever item the holder shows now.
        vh.btnCollapse.setOnClickListener{
            vh.content.setChanged(false)
            isExpaned[vh.bindingAdapterPosition] = false
            vh.btnExpanded.visibleOrGone(true)
            vh.btnCollapse.visibleOrGone(false)
        }
        vh.btnExpanded.setOnClickListener{
            vh.content.setChanged(true)
            isExpaned[vh.bindingAdapterPosition] = true
            vh.btnCollapse.visibleOrGone(true)
            vh.btnExpanded.visibleOrGone(false)
        }
        return vh
    }

    override fun onBindViewHolder(
        items: List<INotiItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>,
    ) {
        val item = (items[position] as IComment)
        val hd = holder as NotificationCommentViewHolder
        hd.tvName.text = item.commentUserName()

        // A null title counts as length 0. The text is also cleared so a recycled row never keeps
        // an older title.
        if ((item.commentArticleTitle()?.length ?: 0) > 0) {
            hd.tvArticleTitle.visibleOrGone(true)
            hd.tvArticleTitle.text = item.commentArticleTitle()
        } else {
            hd.tvArticleTitle.visibleOrGone(false)
            hd.tvArticleTitle.text = ""
        }
        hd.iconRead.visibleOrGone(!item.hasRead)
        // state 0 shows the expand button, 1 the collapse button, anything else neither
        hd.content.setExpandedText(item.commentContent(),isExpaned[position] == true){
            // Only state 1 is stored as expanded; 0 and any other state are stored as false.
            isExpaned[position] = it ==1
            when(it){
                0 -> {
                    holder.btnExpanded.visibleOrGone(true)
                    holder.btnCollapse.visibleOrGone(false)
                }
                1 -> {
                    holder.btnExpanded.visibleOrGone(false)
                    holder.btnCollapse.visibleOrGone(true)
                }
                else ->{
                    holder.btnExpanded.visibleOrGone(false)
                    holder.btnCollapse.visibleOrGone(false)
                }
            }
        }
        // Sets the buttons again from the map after setExpandedText. For example, true shows
        // collapse, false shows expand, and no entry hides both.
        if (isExpaned[position]==true) {
            hd.btnExpanded.visibleOrGone(false)
            hd.btnCollapse.visibleOrGone(true)
        } else if(isExpaned[position]==false)  {
            hd.btnExpanded.visibleOrGone(true)
            hd.btnCollapse.visibleOrGone(false)
        }else{
            hd.btnExpanded.visibleOrGone(false)
            hd.btnCollapse.visibleOrGone(false)

        }
        hd.tvTime.text = item.commentTime().toExperienceTimeDescribe()
        NowImageLoader.loadAvatar(hd.context, hd.avatar, item.avatarMedia())

        // Clearing both texts when there is no reply keeps a recycled row from showing an earlier
        // reply.
        hd.groupReply.visibleOrGone(item.replyComent() != null)
        if (item.replyComent() != null) {
            hd.replyContent.text = item.replyComent()
            // The reply user name is cut with maxLength(5) before ": " is added.
            hd.replyUser.text = item.replyUserName()?.maxLength(5) + ": "
        } else {
            hd.replyContent.text = ""
            hd.replyUser.text = ""
        }
    }
}
