package com.lordavik.global.app.module.article.detail.data

/**
 * Plain constants with no stored order or description.
 */
enum class MsgGroupType {
    // 评论
    NOW_COMMENT,
    // 点赞
    NOW_LIKE,
    // 粉丝
    NOW_FANS,
    // 通知
    NOW_NOTIFICATION,
}
