/*
 * Binds ArticleVO topics into a banner of cards for one home channel, each showing a rounded cover
 * image, title, summary, subscriber count and a row of user avatars. onCreateHolder inflates the
 * card and onBindView fills it, then stores the bound ArticleVO in the holder so
 * onViewAttachedToWindow can report an exposure for it later. The card's background tint comes
 * from a Palette of the cover image, computed once Glide delivers it. Avatars are fetched on an io
 * thread and handed to the avatar view on the main thread. The holder keeps the Disposable of its
 * avatar request, so each rebind cancels the previous request before starting its own.
 */
package com.lordavik.global.app.module.homepage.adapter

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.helperkt.visibleOrGone
import com.lordavik.global.app.R
import com.lordavik.global.app.module.IRouter
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.ArticleVO
import com.lordavik.global.app.module.homepage.model.bean.NowHomeChannels
import com.lordavik.global.app.module.support.utils.DefaultAvatarUtils
import com.lordavik.global.app.module.support.utils.NowImageLoader
import com.lordavik.global.app.module.support.utils.clickWithTrigger
import com.lordavik.global.app.module.support.utils.toUrlOrigin
import com.lordavik.global.app.utils.AllNowCompositionAvatarView
import com.lordavik.global.app.utils.TypefaceUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.brimemex.dls.marble.common.analysis.ANLS
import com.youth.banner.adapter.BannerAdapter

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * channelItem is the channel the whole banner belongs to; its id and title go into every click and
 * exposure event.
 */
class ChannelTopicAdapter (
        val fragment: Fragment,
        mData: List<ArticleVO>,
        val channelItem: NowHomeChannels
) : BannerAdapter<ArticleVO, ChannelTopicBannerVH>(mData), KoinComponent {

    /**
     * Lazy caches the first result, even null, so a parent attached after the first exposure is
     * not seen.
     */
    val parentFragment: Fragment? by lazy {
        fragment.parentFragment
    }

    /**
     * Resolved through Koin on first use and used only to open the tag detail page on click.
     */
    val router: IRouter by inject()


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ChannelTopicBannerVH {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.now_item_channel_topic_item, parent, false)
        return ChannelTopicBannerVH(inflate)
    }

    /**
     * Every view is looked up by id on each bind, because the holder caches only the bound item
     * and the avatar request.
     */
    @SuppressLint("SetTextI18n", "AutoDispose")
    override fun onBindView(holder: ChannelTopicBannerVH, data: ArticleVO, position: Int, size: Int) {
        holder.itemView.apply {
            // CenterCrop runs before GranularRoundedCorners, whose arguments are top-left,
            // top-right, bottom-right and bottom-left, so only the two left corners of the cropped
            // image are rounded by this radius.
            val mRoundConner = ResUtils.dp2pxInOffset(4f).toFloat()

            NowImageLoader.loadImageMedia(
                    holder.itemView.context,
                    findViewById<ImageView>(R.id.img_channel_topic_pic),
                    MediaInfo.instance(data.icon, data.thumbnails),
                    1,
                    option = RequestOptions.bitmapTransform(
                        MultiTransformation(CenterCrop(),
                            GranularRoundedCorners(mRoundConner, 0f, 0f, mRoundConner))
                    )
                            .timeout(30000),
                    listener = object : RequestListener<Drawable> {
                        // Returning false lets Glide still put the drawable into the ImageView;
                        // the listener only adds the colour extraction.
                        override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                        ): Boolean {
                            // generate is asynchronous, so the tint is applied after the image
                            // appears, and bg_topic is hidden at that same moment.
                            Palette.from(resource!!.toBitmap())
                                    .generate { palette ->
                                        findViewById<View>(R.id.bg_topic).visibleOrGone(false)
                                        findViewById<View>(R.id.v_channel_topic_bg).backgroundTintList =
                                                ColorStateList.valueOf(palette?.let {
                                        // Each Palette getter returns its argument when that
                                        // swatch is missing: muted first, then dark muted, then
                                        // dark vibrant, and finally the fixed grey-brown colour
                                        // resource, which is also used when palette is null.
                                        palette.getMutedColor(
                                                palette.getDarkMutedColor(
                                                        palette.getDarkVibrantColor(
                                                                ResUtils.getColor(R.color.now_allNow_bg_877F80))))
                                    } ?: ResUtils.getColor(R.color.now_allNow_bg_877F80))
                                    }
                            return false
                        }

                        // False leaves failure handling to Glide, so no tint is set and bg_topic
                        // stays as it was.
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                        ) = false
                    }
            )

            findViewById<TextView>(R.id.tv_channel_topic_title).text = data.topicTitle
            findViewById<TextView>(R.id.tv_channel_topic_des).text = data.summary
            findViewById<TextView>(R.id.tv_channel_topic_follow).text = TypefaceUtil.numberAsDIN(context,
                    ResUtils.getString(R.string.now_user_pay_attention, data.subscribeNum))

            // One drawable request builder is shared by every avatar load in this bind.
            val glide = Glide.with(context).asDrawable()

            // A rebound holder drops the avatar request of the topic it showed before.
            val toList: Disposable? = holder.toList
            if (toList != null && !toList.isDisposed) toList.dispose()
            // A null userList leaves toList null and starts no request; an empty list still emits
            // an empty result that clears the avatar view.
            holder.toList = data.userList?.toTypedArray()?.let { userList ->
                Flowable.fromArray(*userList).map { user ->
                    if (user.avatar.isNullOrEmpty()) {
                        // An empty avatar falls back to a placeholder chosen from the author id,
                        // with 0 when authorId is null.
                        glide.load(DefaultAvatarUtils.randomAvatarPlaceHolder(user.authorId?.toLong() ?: 0L))
                            .submit().get()
                    } else {
                        // submit().get() blocks until the image is ready, which is why the chain
                        // subscribes on Schedulers.io(); a failed load throws, ends the chain and
                        // drops the whole list into the error callback.
                        glide.load(MediaInfo.instance(user.avatar?.toUrlOrigin(), user.thumbnails).findThumbnail(2)).submit().get()
                    }
                }.collectInto(ArrayList<Drawable>(),  { l, item -> l.add(item) })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({ list ->
                            this.findViewById<AllNowCompositionAvatarView>(R.id.avatar_topic).post {
                                // Posting defers the update to the view's message queue; the
                                // drawables replace what the view held for its previous bind.
                                this.findViewById<AllNowCompositionAvatarView>(R.id.avatar_topic).clearDrawable()
                                // The list keeps userList order, because map handles one user at a
                                // time and collectInto appends in arrival order.
                                this.findViewById<AllNowCompositionAvatarView>(R.id.avatar_topic).addDrawables(list)
                                this.findViewById<AllNowCompositionAvatarView>(R.id.avatar_topic).notifyDataChanged()
                            }
                        }, { e ->
                            e.printStackTrace()
                        })
            }

           // The block captures this bind's data, so a recycled card reports and opens the topic
           // it currently shows.
           clickWithTrigger {
                ANLS.forceClickClick("homePage", "tagRecommend",
                        "name",
                        hashMapOf(
                                "tagID" to data.topicId,
                                "tagName" to data.topicTitle,
                                "sectionID" to channelItem.id.toString(),
                                "sectionName" to channelItem.title
                        )
                )
               router.goTagDetail(data.topicId)
            }
        }
        // Set last; onViewAttachedToWindow casts this value, so it must be an ArticleVO before the
        // card is attached.
        holder.item = data
    }

    override fun onViewAttachedToWindow(holder: ChannelTopicBannerVH) {
        // The item is the topic from the latest bind of this holder.
        val item: ArticleVO = holder.item as ArticleVO
        try {
            // If parentFragment is null, or its view does not exist yet so viewLifecycleOwner
            // throws, the exception is printed and no exposure is logged.
            ANLS.modShow(parentFragment!!.viewLifecycleOwner, "tagRecommend",
                    "tagID", item.topicId,
                    "tagName", item.topicTitle,
                    "sectionID", channelItem.id.toString(),
                    "sectionName", channelItem.title
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The superclass call runs whether or not the exposure event was logged.
        super.onViewAttachedToWindow(holder)
    }
}
