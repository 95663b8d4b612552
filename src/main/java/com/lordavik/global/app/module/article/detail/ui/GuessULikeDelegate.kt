/*
 * Binds a recommended-article row from ArticleMeta: the cover image, the title and author text,
 * and a media-length label. The label's visibility and leading icon depend on the article type. It
 * reuses the LikeArticleViewHolder views from LikeArticleAdapterDelegate and overrides only the
 * bind step.
 */
package com.lordavik.global.app.module.article.detail.ui

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.article.detail.data.ArticleType
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.shuyu.gsyvideoplayer.utils.CommonUtil

public class GuessULikeDelegate : LikeArticleAdapterDelegate() {

    override fun onBindViewHolder(
        items: List<ArticleMeta>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val item = items[position]
        val viewHolder = holder as LikeArticleViewHolder
        //加载图片
        NowImageLoader.loadImageMedia(
            viewHolder.context, viewHolder.cover, item.cover, 1,
            R.drawable.now_default_img_mid
        )
        //加载文字
        viewHolder.title.text = item.title;
        // A null or blank author string becomes an empty string.
        viewHolder.author.text =
            if (item.getAuthorStr()?.isNotBlank() == true) item.getAuthorStr() else ""
        //video/audio
        viewHolder.mediaLength.text = CommonUtil.stringForTime(item.mediaLength() * 1000)
        // The DIN typeface is loaded from assets on every bind.
        viewHolder.mediaLength.typeface =
            Typeface.createFromAsset(
                holder.context.assets,
                "fonts/DIN_Alternate_Bold.ttf"
            )
        var drawable: Drawable? = null
        // VIDEO and AUDIO show the label with their own icon; every other type hides it and leaves
        // drawable null, which clears any icon left on a recycled row.
        when (item.articleType()) {
            ArticleType.VIDEO -> {
                viewHolder.mediaLength.visibleOrGone(true)
                drawable = ResUtils.getDrawable(R.drawable.now_common_video_icon_show)
            }
            ArticleType.AUDIO -> {
                viewHolder.mediaLength.visibleOrGone(true)
                drawable = ResUtils.getDrawable(R.drawable.now_common_audio_icon_show)
            }
            else -> {
                viewHolder.mediaLength.visibleOrGone(false)
            }
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size here; without this the icon would have empty bounds.
        if (null != drawable) {
            val minWidth = drawable.minimumWidth
            val minHeight = drawable.minimumHeight
            drawable.setBounds(0, 0, minWidth, minHeight)
        }
        viewHolder.mediaLength.setCompoundDrawables(
            drawable,
            null,
            null,
            null
        )

    }
}
