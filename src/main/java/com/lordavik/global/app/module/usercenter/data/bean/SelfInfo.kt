package com.lordavik.global.app.module.usercenter.data.bean

import com.lordavik.global.app.module.article.detail.data.PicThumbnails
import java.io.Serializable

/**
 * The signed-in user's own profile. Serializable, because UserManager keeps it in preferences.
 */
data class SelfInfo(
    var userId: String? = "",
    var name: String? = "",
    var avatar: String? = "",
    var thumbnails: PicThumbnails? = null,
    var phoneNum: String? = "",
    var desc: String? = "",
    var signature: String? = "",
    var gender: String? = "",
    var birthday: String? = "",
    var focusNum: String? = "",
    var fansNum: String? = "",
    var joinDays: String? = ""
) : Serializable
