/*
 * Serializable, so it can travel in Intent extras. compressPath, remotePath and thumb stay null
 * and the numbers stay zero until set.
 */
package com.lordavik.global.app.module.imagepicker.media.bean

import java.io.Serializable

/**
 * A video of the media store, with where it is compressed to and where it was uploaded.
 */
class MediaBean : Serializable {
    var id = 0
    var path: String? = null
    var duration = 0L
    var mime_type: String? = null
    var size = 0L
    var width = 0
    var height = 0
    var compressPath: String? = null
    var remotePath: String? = null
    var thumb: String? = null
}
