/*
 * Small helpers for converting dp to pixels, reading screen and status bar sizes, and stamping an
 * icon onto a bitmap.
 */
package com.lordavik.global.app.module.support.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import com.bratelor.dls.marble.basesdk.utils.WindowUtils

/**
 * Both functions map to the same static Java signature, so this one gets its own JVM name.
 */
@JvmName("dp2pxInSizeOf")
fun dp2pxInSize(context: Context, dp: Float): Int = context.dp2pxInSize(dp)

/**
 * Rounded to the nearest pixel, at least 1 for any positive dp.
 */
fun Context.dp2pxInSize(dp: Float): Int {
    val px = dp * resources.displayMetrics.density
    // With density 2.75, 0.2dp is 0.55px and becomes 1, while 10dp is 27.5px and rounds to 28;
    // zero and negative values are only rounded.
    return if (px > 0 && px < 1) 1 else Math.round(px)
}

fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

fun getStatusBarHeight(context: Context): Int = WindowUtils.getStatusBarHeight(context)

/**
 * A copy of this bitmap with the icon drawn at its centre, at the icon's own size. A null icon
 * gives the bitmap back unchanged.
 */
fun Bitmap.addMediaIconSmall(icon: Drawable?): Bitmap {
    if (icon == null) return this
    val result = copy(Bitmap.Config.ARGB_8888, true)
    // Integer halves centre the icon: a 40x40 icon on a 100x100 bitmap gets bounds 30,30,70,70.
    // This also changes the bounds of the caller's drawable.
    icon.setBounds(
        (width - icon.intrinsicWidth) / 2, (height - icon.intrinsicHeight) / 2,
        (width + icon.intrinsicWidth) / 2, (height + icon.intrinsicHeight) / 2
    )
    icon.draw(Canvas(result))
    return result
}
