/*
 * The preview fragment casts its host activity to this type to report a selection or an exit.
 */
package com.brimemex.dls.marble.moudle.imagepicker.media.callback

import com.lordavik.global.app.module.imagepicker.media.bean.MediaBean

interface PickMediaCallBack {
    fun selected(mediaBean: MediaBean)
    fun exitPreview()
}
