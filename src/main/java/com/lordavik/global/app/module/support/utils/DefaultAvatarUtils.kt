/*
 * Gives the gray circle drawable as avatar placeholder, whatever the id.
 */
package com.lordavik.global.app.module.support.utils

import com.lordavik.global.app.R

object DefaultAvatarUtils {
    fun randomAvatarPlaceHolder(id: Long): Int {
        return R.drawable.now_bg_circle_gray
    }
}
