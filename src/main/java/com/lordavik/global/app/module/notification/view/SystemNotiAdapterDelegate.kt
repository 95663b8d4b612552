/*
 * Binds system notifications into a RecyclerView as one delegate of a delegating adapter.
 * isForViewType claims the ISystemNoti items, onCreateViewHolder inflates the row and wires the
 * content click once, and onBindViewHolder fills the row for the item's message type. The bind
 * picks avatar, title and body per MsgType, sometimes adding a colored call-to-action and trailing
 * arrow image, then sets the time and unread dot. Clicks reach the owner only as adapter positions
 * through onItemClick, so the owner must look the item up itself.
 */
package com.lordavik.global.app.module.notification.view

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ISystemNoti
import com.lordavik.global.app.module.article.detail.data.MsgType
import com.lordavik.global.app.module.article.detail.data.NotiMsgSystemAssistant
import com.lordavik.global.app.module.notification.data.INotiItem
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.bumptech.glide.Glide

class SystemNotiAdapterDelegate : AdapterDelegate<List<INotiItem>>() {

    /**
     * Set by the owner to receive the clicked row's adapter position; while it is null, taps on
     * the content text do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null

    /**
     * The cast in onBindViewHolder depends on this check, since only ISystemNoti items are routed
     * to this delegate.
     */
    override fun isForViewType(items: List<INotiItem>, position: Int): Boolean = items[position] is ISystemNoti

    override fun onCreateViewHolder(parent: ViewGroup): SystemNotiViewHolder {
        val sysDoc = parent.context
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.now_item_notification_system_alert, parent, false)
        val holder = SystemNotiViewHolder(sysDoc, view)
        // The listener is wired once per holder rather than on each bind, and the position is read
        // when the tap happens, so a recycled holder reports its current row.
        holder.tvContent.clickWithTrigger {
            onItemClick?.invoke(holder.absoluteAdapterPosition)
        }
        return holder
    }

    override fun onBindViewHolder(items: List<INotiItem>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val noti = items[position] as ISystemNoti
        holder as SystemNotiViewHolder
        // Every branch sets avatar, title and content, so a recycled holder never keeps the
        // previous row's values.
        if(noti.notifyType() == MsgType.NOW_SYS_NOTIFY_MSG){
            Glide.with(holder.itemView)
                    .load(R.drawable.now_notificaiton_allnow_assistant)
                    .circleCrop()
                    .into(holder.avatar)
            holder.title.setText(R.string.now_allnow_noti)

            val sourceDoc = SpannableStringBuilder()
            sourceDoc.append(noti.notifyContent())

            if(noti is NotiMsgSystemAssistant){
                // With a blank or whitespace-only scheme only the plain content is shown, without
                // the call-to-action or arrow.
                if(noti.scheme.trim().isNotBlank()){
                    val color = Color.parseColor("#EE7A29")
                    val colorSpan = ForegroundColorSpan(color)
                    val start = sourceDoc.length
                    sourceDoc.append(holder.context.getString(R.string.now_click_to_checkin))
                    val end = sourceDoc.length
                    // INCLUSIVE_EXCLUSIVE keeps text appended after end out of the color span; for
                    // example, content of length 2 and an 8-character label give a color span over
                    // [2, 10).
                    sourceDoc.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    sourceDoc.append("  ")

                    // Continuing the example, the two spaces bring the length to 12 and the image
                    // span covers [11, 12), replacing the last space while the first leaves a gap
                    // before the arrow.
                    sourceDoc.setSpan(CenteredImageSpan(holder.context, R.drawable.now_arrow_right_orange),
                            sourceDoc.length - 1, sourceDoc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            holder.tvContent.text = sourceDoc
        }else if(noti.notifyType() == MsgType.NOW_COMMENT_REJECT){
            holder.avatar.setImageResource(R.drawable.now_system_noti_avatar)
            holder.title.setText(R.string.now_system_noti)
            val sourceDoc = SpannableStringBuilder()
            sourceDoc.append(noti.notifyContent())

            val color = Color.parseColor("#EE7A29")
            val colorSpan = ForegroundColorSpan(color)
            val start = sourceDoc.length
            sourceDoc.append(holder.context.getString(R.string.now_read_origin_content))
            val end = sourceDoc.length
            sourceDoc.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            sourceDoc.append("  ")
            sourceDoc.setSpan(CenteredImageSpan(holder.context, R.drawable.now_arrow_right_orange),
                    sourceDoc.length - 1, sourceDoc.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tvContent.text = sourceDoc
        }else if(noti.notifyType() == MsgType.UNKONWN){
            holder.avatar.setImageResource(R.drawable.now_system_noti_avatar)
            holder.title.setText(R.string.now_system_noti)
            // Unknown types show a not-supported message in place of their content.
            holder.tvContent.text = holder.context.getString(R.string.now_error_version_not_support)
        } else{
            holder.avatar.setImageResource(R.drawable.now_system_noti_avatar)
            holder.title.setText(R.string.now_system_noti)
            holder.tvContent.text = SpannableStringBuilder(noti.notifyContent())
        }
        holder.tvTime.text = noti.notifyTime().toExperienceTimeDescribe()

        holder.iconUnread.visibleOrGone(!noti.hasRead)

    }
}
