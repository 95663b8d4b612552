/*
 * System notification contract: content, time and message type are required, while detail defaults
 * to empty and the message id to 0.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.notification.data.INotiItem

import java.util.Date

/**
 * ISystemNoti
 *
 */
interface ISystemNoti: INotiItem {
    fun notifyContent(): String
    fun notifyTime(): Date

    fun notifyDetail(): String {return ""}
    // 消息类型
    fun notifyType(): MsgType

    fun msgId(): Long {return 0}
}
