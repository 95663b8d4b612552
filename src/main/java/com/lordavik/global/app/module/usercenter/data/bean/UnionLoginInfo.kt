/*
 * Groups a token, its expiry time string and a user profile.
 */
package com.lordavik.global.app.module.usercenter.data.bean

import com.lordavik.global.app.module.article.detail.data.UserInfo

data class UnionLoginInfo(
    val expireTime: String,
    val token: String,
    val userProfile: UserInfo
)
