/*
 * Holds nullable follower, following and like counts for a user.
 */
package com.lordavik.global.app.module.article.detail.data

import com.alibaba.fastjson.annotation.JSONField

data class SocialStatDTO(
    val followerNum: Long?,
    @field:JSONField(name = "attentionNum")
    val followingNum: Long?,
    val likeNum: Long?
)
