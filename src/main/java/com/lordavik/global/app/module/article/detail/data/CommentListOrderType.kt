/*
 * Two sort orders for a comment list: by popularity, or by time.
 */
package com.lordavik.global.app.module.article.detail.data

enum class CommentListOrderType {
    // 热度靠前
    USER_AND_GOOD_COMMENT_FIRST,
    // 时间靠前
    USER_AND_REPLY_TIME_COMMENT
}
