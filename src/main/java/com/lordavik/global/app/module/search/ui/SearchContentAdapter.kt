/*
 * Binds search-result articles into list rows, with one layout for text articles, another for
 * audio and video, and an empty layout for anything else. getItemViewType turns each item's
 * mediaType into a view type, and getViewHolderResId turns that view type into a layout.
 * onBindViewHolder fills the title, summary and byline, and for media rows also a length label, an
 * icon and a cover image. A click on a row logs an analytics event, hides the keyboard and opens
 * the article through the injected router.
 */
package com.lordavik.global.app.module.search.ui

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.search.model.bean.SearchArticle
import com.lordavik.global.app.module.support.ui.AllNowAdapter
import com.lordavik.global.app.module.support.ui.AllNowViewHolder
import com.lordavik.global.app.module.support.utils.KeyBoardUtils
import com.lordavik.global.app.module.support.utils.toCropUrl
import com.lordavik.global.app.module.support.utils.toSearchStyle
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.brimemex.dls.marble.common.analysis.ANLS

import org.koin.core.KoinComponent
import org.koin.core.inject

class SearchContentAdapter(val fragment: Fragment) :
    AllNowAdapter<SearchArticle>(), KoinComponent {
    /**
     * Koin's inject() is lazy, so the router is resolved on first use, which is the first click.
     */
    val router: IRouter by inject()

    /**
     * Returns 1 for text articles, 0 for audio or video and -1 for any other type, including
     * UNKNOWN; these numbers must match the branches in getViewHolderResId.
     */
    override fun getItemViewType(item: SearchArticle): Int {
        return when (item.mediaType) {
            ArticleType.COMMON, ArticleType.SPECIAL -> 1
            ArticleType.AUDIO, ArticleType.VIDEO -> 0
            else -> -1
        }
    }

    /**
     * Any view type other than 0 or 1, such as -1, gets the empty row layout.
     */
    override fun getViewHolderResId(parent: ViewGroup, viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.now_item_search_articles
            0 -> R.layout.now_item_search_media_articles
            else -> R.layout.now_item_ghn_empty
        }
    }

    override fun onBindViewHolder(holder: AllNowViewHolder, position: Int) {
        holder.itemView.run {
            // A null list or a null item leaves the row unbound.
            val data = itemList?.get(position) ?: return
            // UNKNOWN rows get no text and no click listener.
            if (data.mediaType == ArticleType.UNKNOWN) {//不支持文章
                return
            }
            findViewById<TextView>(R.id.tv_title).text = data.title.toSearchStyle()
            // The safe call skips this when the inflated layout has no tv_content view.
            findViewById<TextView>(R.id.tv_content)?.text = data.summary.toSearchStyle()

            // With no authors, the byline shows only the relative time. With one author, it shows
            // the name and time. With more authors, the first author's name and the author count
            // (for example "Lee" and 3) fill the list string, which then goes into the same
            // author-time format.
            val name = when {
                data.authorList.isNullOrEmpty() -> data.ptime.toExperienceTimeDescribe()
                data.authorList?.size == 1 -> ResUtils.getString(
                    R.string.now_search_author_time,
                    data.authorList?.firstOrNull()?.authorName, data.ptime.toExperienceTimeDescribe()
                )
                else -> ResUtils.getString(
                    R.string.now_search_author_time,
                    ResUtils.getString(
                        R.string.now_home_author_list,
                        data.authorList.firstOrNull()?.authorName,
                        data.authorList.size
                    ), data.ptime.toExperienceTimeDescribe()
                )
            }
            findViewById<TextView>(R.id.tv_author_time).text = name
            if (data.mediaType == ArticleType.VIDEO || data.mediaType == ArticleType.AUDIO) {
                findViewById<TextView>(R.id.tv_media_length).apply {
                    // The text is emptied, so the label shows only the icon chosen below.
                    text = ""
                    // The font is loaded from assets on every bind of a media row.
                    typeface = Typeface.createFromAsset(fragment.context?.assets, "fonts/DIN_Alternate_Bold.ttf")
                    var drawable: Drawable? =null
                    when (data.mediaType) {
                        ArticleType.VIDEO -> {
                            visibleOrGone(true)
                            drawable = ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
                        }
                        ArticleType.AUDIO -> {
                            visibleOrGone(true)
                            drawable = ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
                        }
                        else -> {
                            visibleOrGone(false)
                        }
                    }
                    // setCompoundDrawables uses the drawable's existing bounds, so they must be
                    // set first or the icon draws with no size.
                    drawable?.let {
                        it.setBounds(0,0,it.minimumWidth,it.minimumHeight)
                    }
                    this.setCompoundDrawables(drawable, null, null, null)
                }
                // The cover is requested cropped to 120×90 dp, converted to pixels.
                GlideApp.with(fragment)
                    .load(
                        data.coverUrl?.toCropUrl(
                            ResUtils.dp2pxInSize(120f),
                            ResUtils.dp2pxInSize(90f)
                        )
                    )
                    .placeholder(R.drawable.now_default_img_small)
                    .error(R.color.now_allNow_back)
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.img_cover))
            }
            // Each bind replaces the row's listener, so a click always acts on the item bound
            // last.
            this.setOnClickListener {
                // A null article id is logged as an empty string.
                ANLS.forceClickClick(
                    "searchPage",
                    "result-all",
                    "article",
                    "articleID", data.id ?: "",
                    "articleName", data.title,
                    "type", data.mediaType.toString()
                )
                KeyBoardUtils.hideKeyBoard()
                // The clicked view is passed to the router along with the media info built from
                // the cover URL.
                router.goArticle(
                    data.id, null, null, data.mediaType,
                    MediaInfo.instance(data.coverUrl.toUrlOrigin(), null),
                    it
                )
            }
        }
    }
}
