package com.lordavik.global.app.module.usercenter.data.bean

/**
 * 未读汇总: unread message count, whether subscriptions have updates, and when they were last
 * checked.
 */
data class TotalUnRead(
    var unreadMsg: Int = 0,
    var unreadSub: Boolean = false,
    var lastRequestTime: Long = 0L
)
