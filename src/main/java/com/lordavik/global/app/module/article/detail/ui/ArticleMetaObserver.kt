package com.lordavik.global.app.module.article.detail.ui

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.ListDelegationAdapter
import com.bratelor.dls.marble.baseui.view.SubscribeButton
import com.lordavik.global.app.R
import com.lordavik.global.app.module.adapters.ArticleAuthorAdapterDelegate
import com.lordavik.global.app.module.article.detail.data.ArticleMeta
import com.lordavik.global.app.module.support.ui.EmptyView
import com.lordavik.global.app.module.support.ui.NowDividerItemDecorator
import com.lordavik.global.app.module.support.ui.RecycleViewNoLeftFade
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.maxLength
import com.lordavik.global.app.module.support.utils.toExperienceTimeDescribe
import com.lordavik.global.app.module.usercenter.data.UserManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lihang.ShadowLayout

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation

class ArticleMetaObserver(
    private val fragment: AllNowArticleDetailFragment,
    private val rootView: View,
    ): Observer<ArticleMeta> {
    override fun onChanged(meta: ArticleMeta) {
        // Set before anything else, because the gallery toggles and the image branch below read
        // fragment.galleryMode rather than meta.
        fragment.galleryMode = meta.isPicStoryMode()
        fragment.popAllComment()
        rootView.findViewById<EmptyView>(R.id.empty_view).visibleOrGone(false)

        rootView.findViewById<TextView>(R.id.tv_article_detail_time).apply {
            text = meta.time?.toExperienceTimeDescribe()
        }

        rootView.findViewById<TextView>(R.id.tv_article_brief).apply {
            // Visibility tests the untrimmed brief with isNotBlank, so a whitespace-only brief is
            // hidden, while the shown text is trimmed.
            visibleOrGone(meta.brief().isNotBlank())
            text = meta.brief().trim()
        }

        rootView.findViewById<ImageView>(R.id.icon_column).apply {
            // The column icon and the column list below use the same test: a null or empty columns
            // list hides both.
            visibleOrGone(!meta.columns.isNullOrEmpty())
        }

        rootView.findViewById<TextView>(R.id.tv_article_detail_title).apply {
            text = meta.title?.trim()
        }

        rootView.findViewById<RecyclerView>(R.id.rv_simple_column).apply {
            visibleOrGone(!meta.columns.isNullOrEmpty())
        }

        rootView.findViewById<ShadowLayout>(R.id.card_gallery).apply {
            visibleOrGone(fragment.galleryMode)
        }
        rootView.findViewById<Space>(R.id.anchor).apply {
            visibleOrGone(fragment.galleryMode)
        }
        rootView.findViewById<LinearLayout>(R.id.ly_gallery_desc).apply {
            visibleOrGone(fragment.galleryMode)
        }
        // Gallery mode loads the first image twice, once blurred and filtered as the header
        // backdrop and once rounded into the gallery card; with no images, firstOrNull passes null
        // to the loader. 1000*30 gives a 30,000 ms timeout.
        if (fragment.galleryMode){
            NowImageLoader.loadImageMedia(
                fragment.requireContext(),
                rootView.findViewById(R.id.img_header),
                meta.imgs.firstOrNull(),
                option = RequestOptions
                    .bitmapTransform(
                        MultiTransformation(
                            BlurTransformation(14,3),
                            ColorFilterTransformation(Color.parseColor("#88000000")),
                            CenterCrop()
                        )
                    ).timeout(1000*30),
            )
            NowImageLoader.loadImageMedia(
                fragment.requireContext(),
                rootView.findViewById(R.id.img_gallery),
                meta.imgs.firstOrNull(),
                option = RequestOptions
                    .bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(ResUtils.dp2pxInOffset(10f))
                        )
                    ).timeout(1000*30),
            )
            rootView.findViewById<TextView>(R.id.tv_gallery_desc).apply {
                visibleOrGone(true)
                // The description is formatted with the image count, so five images fill the
                // placeholder with 5.
                text = fragment.getString(R.string.now_article_detail_gallery_desc, meta.imgs.size)
            }
        } else {
            // Outside gallery mode the header shows the cover with a large default placeholder and
            // a colour filter only, no blur.
            NowImageLoader.loadImageMedia(
                fragment.requireContext(),
                rootView.findViewById(R.id.img_header),
                meta.cover,
                placeHolder = R.drawable.now_default_img_large,
                option = RequestOptions
                    .bitmapTransform(
                        ColorFilterTransformation(Color.parseColor("#33000000"))
                    ).timeout(1000*30),
            )
        }
        // A null detail is passed on as an empty string, so loadWeb always gets a non-null value.
        fragment.loadWeb(meta.detail ?: "")
        rootView.findViewById<TextView>(R.id.tv_copyright).apply {
            text = fragment.getString(if (meta.articleIsOrigin()) R.string.now_article_origin_copyright else R.string.now_article_reprint_copyright)
        }
        // Layout follows the author count: none hides subscribe, one fills the single-author row,
        // and two or more switch to a horizontal list and hide the single-author name and
        // subscribe button.
        when(meta.authorList.size) {
            0 -> {
                rootView.findViewById<SubscribeButton>(R.id.btn_subscribe).visibleOrGone(false)
            }
            1 -> {
                rootView.findViewById<TextView>(R.id.tv_author).text = meta.authorList.first().name.maxLength(15)
                rootView.findViewById<SubscribeButton>(R.id.btn_subscribe).apply {
                    // Subscribe is hidden when the author's id as a string equals the current
                    // userinfo's userId, and with no userinfo the id is compared with an empty
                    // string. For example, author 42 against userId "42" hides the button, while
                    // author 42 with no userinfo shows it.
                    visibleOrGone(meta.authorList.first().id.toString() != (UserManager.userinfo.value?.userId ?: ""))
                    rootView.findViewById<SubscribeButton>(R.id.btn_subscribe).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    setChecked(meta.authorList.first().subscribed)
                }
                NowImageLoader.loadAvatar(
                    fragment.requireContext(),
                    rootView.findViewById<ImageView>(R.id.avatar_author),
                    meta.authorList.first().avatarMedia()
                )
            }
            else -> {
                rootView.findViewById<SubscribeButton>(R.id.btn_subscribe).visibleOrGone(false)
                rootView.findViewById<TextView>(R.id.tv_author).visibleOrGone(false)
                // The button is hidden here, but its text size is still set, to 14 sp against 18
                // sp in the single-author case.
                rootView.findViewById<SubscribeButton>(R.id.btn_subscribe).setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
                rootView.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors).layoutManager = LinearLayoutManager(fragment.requireContext(),LinearLayoutManager.HORIZONTAL,false)
                rootView.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors).addItemDecoration(NowDividerItemDecorator(fragment.requireContext(), LinearLayoutManager.HORIZONTAL).apply {
                    ContextCompat.getDrawable(fragment.requireContext(),
                        R.drawable.now_divider_horizon_1dp
                    )?.let {
                        this.setDrawable(it)
                    }
                })
                rootView.findViewById<RecycleViewNoLeftFade>(R.id.rv_authors).adapter = ListDelegationAdapter(
                    ArticleAuthorAdapterDelegate().apply {
                        // getOrNull ignores a click position outside authorList, and a valid
                        // position opens that author's detail by id.
                        onItemClick = { postion ->
                            meta.authorList.getOrNull(postion)?.let {
                                fragment.router.goUserDetail(it.id.toString())
                            }
                        }
                    }
                ).apply {
                    items = meta.authorList
                }
            }
        }
        // Columns are appended to the fragment's list, then both the fragment's column adapter and
        // any adapter on rv_simple_column are told the data changed.
        fragment.columns.addAll(meta.columns)
        fragment.colAdapter.notifyDataSetChanged()
        rootView.findViewById<RecyclerView>(R.id.rv_simple_column).adapter?.let {
            (it as ListDelegationAdapter<*>).notifyDataSetChanged()
        }
    }

}
