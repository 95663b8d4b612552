/*
 * Loads a PhotoInfo's uri into an ImageView, centre-cropped, and shows defaultRes while loading
 * and on failure.
 */
package com.lordavik.global.app.module.imagepicker.loader

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lordavik.global.app.module.imagepicker.bean.PhotoInfo

object PickerImageLoader {
    fun display(photo: PhotoInfo, imageView: ImageView, defaultRes: Int) {
        Glide.with(imageView).load(photo.imgUri).placeholder(defaultRes).error(defaultRes).centerCrop().into(imageView)
    }
}
