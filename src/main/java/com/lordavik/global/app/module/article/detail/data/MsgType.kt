/*
 * Lists the message kinds, each built with an order number and a description. The order numbers
 * run from -1 to 10 and then jump to 13, so they do not follow ordinal: NOW_SYS_NOTIFY_MSG has
 * ordinal 12 but order 13.
 */
package com.lordavik.global.app.module.article.detail.data

enum class MsgType(order: Int, desc: String) {
    UNKONWN(-1, "unkone"),
    // 评论文章
    NOW_COMMENT_ARTICLE(0, "评论文章"),
    // 评论回复
    NOW_COMMENT_REPLY(1, "评论回复"),
    // 点赞文章
    NOW_LIKE_ARTICLE(2, "点赞文章"),
    // 点赞评论
    NOW_LIKE_COMMENT(3, "点赞评论"),
    // 点赞回复
    NOW_LIKE_REPLY(4, "点赞回复"),
    // 粉丝
    NOW_FANS(5, "粉丝"),
    // 评论驳回
    NOW_COMMENT_REJECT(6, "评论驳回"),
    // 文章审核通过
    NOW_ARTICLE_AUDIT_PASS(7, "文章审核通过"),
    // 文章审核驳回
    NOW_ARTICLE_AUDIT_REJECT(8, "文章审核驳回"),
    // 文章审核下架
    NOW_ARTICLE_AUDIT_UNPUB(9, "文章审核下架"),
    // 个人信息审核驳回
    NOW_PERSONAL_INFO_REJECT(10, "个人信息审核驳回"),
    // 全现在小助手消息
    NOW_SYS_NOTIFY_MSG(13, "全现在小助手消息"),
}
