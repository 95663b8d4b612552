/*
 * Builds the request body for the user's own profile from a SelfInfo, replacing every missing text
 * field with an empty string.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.usercenter.data.bean.SelfInfo

/**
 * 自己的信息
 *
 */
data class BodyUserInfo(
    val avatar:String,
    val birthday:String,
    val country:String,
    val gender:Int,
    val selfDesc:String,
    val signature:String,
    val username:String,
    val thumbnails: PicThumbnails?
) {
    companion object {
        /**
         * Country is always sent empty; gender arrives as text, so "2" becomes 2 while null or
         * non-numeric values become 0.
         */
        fun fromUserInfo(self :SelfInfo): BodyUserInfo{
            return BodyUserInfo(
                avatar = self.avatar ?: "",
                birthday = self.birthday ?: "",
                country = "",
                gender = self.gender?.toIntOrNull() ?: 0,
                selfDesc = self.desc ?: "",
                signature = self.signature ?: "",
                username = self.name ?: "",
                thumbnails = self.thumbnails
            )
        }
    }
}
