/*
 * Shows a list of ArticleMeta as swipeable rows in a RecyclerView through an adapter delegate.
 * onCreateViewHolder inflates one row, sets its swipe state and sends taps on the row and its
 * delete button to the callback properties. onBindViewHolder fills the cover, title, author, time
 * and media info from the item at the given position.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.setMediaInfo
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe

open class LikeArticleAdapterDelegate : AdapterDelegate<List<ArticleMeta>>() {

    /**
     * Read once per holder in onCreateViewHolder, so changing it later only affects rows created
     * afterwards.
     */
    var enableSwipe: Boolean = false
    var onItemClick: ((Int, View) -> Unit)? = null
    var onDeleteClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup): LikeArticleViewHolder =
        LikeArticleViewHolder(
            parent.context,
            LayoutInflater.from(parent.context)
                .inflate(R.layout.now_item_recommend_article, parent, false)
        ).apply {
            lySwipe.setSwipeEnable(enableSwipe)

            itemRoot.setOnClickListener {
                // The position is read when the tap happens, so it follows item moves. It is
                // RecyclerView.NO_POSITION while the holder has no bound position.
                onItemClick?.invoke(bindingAdapterPosition, cover)
            }

            btnDel.setOnClickListener {
                onDeleteClick?.invoke(bindingAdapterPosition)
            }
        }

    /**
     * Claims every item, so this delegate handles the whole list.
     */
    override fun isForViewType(items: List<ArticleMeta>, position: Int): Boolean = true

    override fun onBindViewHolder(
        items: List<ArticleMeta>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val article = items[position]

        (holder as LikeArticleViewHolder).apply {
            NowImageLoader.loadImageMedia(
                context,
                cover,
                article.cover,
                1,
                R.drawable.now_default_img_mid
            )

            title.text = article.title

            // A null or blank author gives empty text. Otherwise a trailing separator is added, so
            // "Ann" becomes "Ann / ".
            author.text = when {
                article.getAuthorStr().isNullOrBlank() -> ""
                else -> "${article.getAuthorStr()} / "
            }

            time.text = article.time?.toExperienceTimeDescribe()

            // media length is given in seconds, the view expects milliseconds
            mediaLength.setMediaInfo(
                article.articleType(),
                article.mediaLength() * 1000,
                article.imgSize()
            )
        }

    }

}
