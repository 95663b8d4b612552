/*
 * Groups a user's profile, social counts and follow flag in one response.
 */
package com.lordavik.global.app.module.article.detail.data

data class ResponseUserDetail(
    val isFollowed: Boolean,
    val socialStatDTO: SocialStatDTO,
    val userInfo: UserInfo
)
