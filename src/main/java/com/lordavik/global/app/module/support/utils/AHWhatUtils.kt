/*
 * Tells whether a local image path names a GIF of at most 15 MB; size-limit constants and a
 * generic CompressFinish callback are declared alongside.
 */
package com.lordavik.global.app.module.support.utils

import java.io.File

class AHWhatUtils {

    companion object {
        private const val qqzoneBMaxSize = 656984
        private const val sanaWBMaxSize = 496000
        private const val wechatMaxSize = 496000

        /**
         * 是否gif链接
         */
        @JvmStatic
        fun isGifByImagePath(imagePath: String?): Boolean {
            if (imagePath != null) {
                val file = File(imagePath)
                // File.length() returns 0 for a missing file, so a nonexistent path can still pass
                // this check.
                if (file.length() > 15 * 1024 * 1024) { //大于15M
                    return false
                }
                val position = imagePath.lastIndexOf(".gif")
                // Matches only when .gif ends the path: for a.gif.png, position is 1 and 9-4 is 5,
                // so the result is false; the match is case-sensitive.
                if (position != -1 && imagePath.length - 4 == position) {
                    return true
                }
            }
            return false
        }
    }


    interface CompressFinish<T> {
        fun onFinish(imageObject: T)
    }
}
