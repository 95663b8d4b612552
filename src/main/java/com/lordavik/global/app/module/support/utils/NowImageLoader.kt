/*
 * Builds Glide requests that load a media item's thumbnail first and fall back to its original
 * image if that fails, with a last fallback that differs per method. The size argument goes to
 * MediaInfo.findThumbnail and findOrigin to pick the URLs, and avatar loads fix it at 2.
 * getDrawables drives getDrawable with one CustomTarget per author, collecting drawables without
 * an ImageView.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bratelor.dls.marble.basesdk.utils.LogUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.lordavik.global.app.R
import com.lordavik.global.app.module.article.detail.data.MediaInfo
import com.lordavik.global.app.module.homepage.model.bean.AuthorVO
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

object NowImageLoader {
    val TAG = "NowImageLoader"

    /**
     * These presets come from the screen size, read once when the object is first used, and each
     * height is two thirds of its width; a 1080-px screen gives maxW 1080, maxH 720, midW 810 and
     * midH 540.
     */
    var maxW = ResUtils.getScreenWidth()
    var midW = ResUtils.getScreenWidth() / 4 * 3
    var minW = ResUtils.getScreenHeight() / 2
    var maxH = (maxW / 3) * 2
    var midH = (midW / 3) * 2
    var minH = (minW / 3) * 2

    /**
     * Size 1 maps to the mid preset, 2 to the min preset, and any other value, 0 included, to the
     * max preset; resizeWidth uses the same mapping.
     */
    private fun resizeHeight(size: Int): Int {
        return when (size) {
            1 -> midH
            2 -> minH
            else -> maxH
        }
    }

    private fun resizeWidth(size: Int): Int {
        return when (size) {
            1 -> midW
            2 -> minW
            else -> maxW
        }
    }


    /**
     * Returns null for null media, otherwise a configured request that is never started here, so
     * the caller must call into on it.
     */
    @JvmOverloads
    fun loadImageMediaRequest(
        context: Context,
        view: ImageView,
        media: MediaInfo?,
        size: Int = 0,
        placeHolder: Int? = null,
        option: RequestOptions? = null,
    ): RequestBuilder<Drawable>? {
        if (media == null)
            return null
        LogUtils.v(TAG, "thumbnail2: ${media.findThumbnail(size)} origin: ${media.findOrigin(size)}")
        val requestBuilder = Glide.with(context)
            .load(media.findThumbnail(size))
            .error(
                Glide.with(context)
                    .load(media.findOrigin(size))
                    .timeout(30 * 1000)
            )
        if (placeHolder != null) {
            requestBuilder
                .placeholder(placeHolder)
        }
        // This timeout covers the thumbnail load; the origin fallback sets its own.
        return requestBuilder
            .timeout(30 * 1000)
    }

    /**
     * The chain runs thumbnail, then original, then the placeholder resource loaded as an image.
     * The elvis operator binds the whole chained expression, so a non-null option replaces the
     * defaults and drops TopCrop and the timeout.
     */
    fun loadImageMedia(
        context: Context,
        view: ImageView,
        media: MediaInfo?,
        size: Int = 0,
        placeHolder: Int = R.drawable.now_default_img_large,
        option: RequestOptions? = null,
        listener: RequestListener<Drawable>? = null,
    ) {
        if (media == null)
            return
        LogUtils.v(
            TAG,
            "thumbnail2: ${media.findThumbnail(size)} origin: ${media.findOrigin(size)}"
        )
        Glide.with(context)
            .load(media.findThumbnail(size))
            .error(
                Glide.with(context)
                    .load(media.findOrigin(size))
                    .error(
                        Glide.with(context)
                            .load(placeHolder)
                            .apply(option ?: RequestOptions.centerCropTransform())
                    )
                    .apply(
                        option ?: RequestOptions.centerCropTransform()
                            .transform(TopCrop())
                            .timeout(30 * 1000)
                    ),
            )
            .apply(
                option ?: RequestOptions.centerCropTransform()
                    .transform(TopCrop())
                    .timeout(30 * 1000)
            )
            .listener(listener)
            .placeholder(placeHolder)
            .into(view)
    }

    /**
     * If the original also fails, this variant shows the now_allNow_back color, and it applies
     * TopCrop to both loads.
     */
    @JvmOverloads
    fun loadImageMedia(
        context: Context,
        view: ImageView,
        media: MediaInfo?,
        size: Int = 0,
        placeHolder: Int = R.drawable.now_default_img_large,
    ) {
        if (media == null)
            return
        LogUtils.v(
            TAG,
            "thumbnail3: ${media.findThumbnail(size)} origin: ${media.findOrigin(size)}"
        )
        Glide.with(context)
            .load(media.findThumbnail(size))
            .timeout(30 * 1000)
            .placeholder(placeHolder)
            .error(
                Glide.with(context)
                    .load(media.findOrigin(size))
                    .error(R.color.now_allNow_back)
                    .apply(RequestOptions.bitmapTransform(TopCrop()))
                    .timeout(30 * 1000)
            )
            .apply(RequestOptions.bitmapTransform(TopCrop()))
            .into(view)
    }


    /**
     * Both loads are center-cropped then circle-cropped, and the gray circle drawable shows while
     * loading and after both fail.
     */
    fun loadAvatar(context: Context, view: ImageView, media: MediaInfo?) {
        if (media == null)
            return
        LogUtils.v(
            TAG,
            "thumb avata: ${media.findThumbnail(2)} origin: ${media.findOrigin(2)}"
        )
        Glide.with(context)
            .load(media.findThumbnail(2))
            .placeholder(R.drawable.now_placeholder_circle_gray_d8)
            .centerCrop()
            .circleCrop()
            .timeout(30 * 1000)
            .error(
                Glide.with(context)
                    .load(media.findOrigin(2))
                    .error(R.drawable.now_placeholder_circle_gray_d8)
                    .timeout(30 * 1000)
                    .centerCrop()
                    .circleCrop()
            )
            .into(view)
    }

    /**
     * Same chain as loadAvatar, but results go to the caller's target and the placeholder comes
     * from DefaultAvatarUtils with seed 0L; null media passes null models to Glide.
     */
    fun getDrawable(context: Context, media: MediaInfo?, customTarget: CustomTarget<Drawable>) {
        Glide.with(context)
            .load(media?.findThumbnail(2))
            .placeholder(DefaultAvatarUtils.randomAvatarPlaceHolder(0L))
            .centerCrop()
            .circleCrop()
            .timeout(30 * 1000)
            .error(
                Glide.with(context)
                    .load(media?.findOrigin(2))
                    .error(DefaultAvatarUtils.randomAvatarPlaceHolder(0L))
                    .timeout(30 * 1000)
                    .centerCrop()
                    .circleCrop()
            )
            .into(customTarget)
    }

    /**
     * Starts one load per author and returns the list the drawables go into. Drawables are added
     * as each load completes, so their order in result can differ from src.
     */
    fun getDrawables(context: Context, src: List<AuthorVO>): List<Drawable> {
        // The capacity of 4 is only an initial size.
        val result = ArrayList<Drawable>(4)
        src.forEach {
            // Only successful loads reach onResourceReady, so authors whose loads fail add nothing
            // and result can end shorter than src.
            getDrawable(context, MediaInfo.instance(it.avatar?.toUrlOrigin(), it.thumbnails), object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    result.add(resource)
                }

                // Nothing is removed when Glide clears a load, so drawables already added stay in
                // result.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        }
        // Loads complete later, so the list may still be empty or partial when returned.
        return result
    }
}
