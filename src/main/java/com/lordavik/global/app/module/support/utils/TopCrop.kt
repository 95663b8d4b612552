/*
 * Glide transformation that scales a bitmap to cover the requested size and crops only from the
 * bottom and the sides. The result is drawn into a bitmap from Glide's pool. Equality, hash and
 * disk cache key all rest on ID, so every TopCrop counts as the same transformation for caching.
 */
package com.lordavik.global.app.module.support.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest
import kotlin.math.max

/**
 * Like CenterCrop, but keeps the top of the image: scaled to cover the target, centred
 * horizontally, cut at the bottom.
 */
class TopCrop : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        // The larger ratio makes the image cover the target. A 100x200 source into 200x200 gets
        // scale 2, becomes 200x400 and loses its bottom 200 rows. A 400x100 source gets scale 2,
        // becomes 800x200 and is shifted left by 300 to centre it.
        val scale = max(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((outWidth - toTransform.width * scale) / 2f, 0f)
        }
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        TransformationUtils.setAlpha(toTransform, result)
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    override fun equals(other: Any?) = other is TopCrop

    override fun hashCode() = ID.hashCode()

    companion object {
        private const val ID = "com.lordavik.global.app.module.support.utils.TopCrop"
    }
}
