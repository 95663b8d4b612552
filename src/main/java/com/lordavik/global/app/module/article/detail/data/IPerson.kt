/*
 * A person shown in notifications: a fixed id, plus mutable name, description, avatar and
 * subscription flag.
 */
package com.lordavik.global.app.module.article.detail.data

import com.lordavik.global.app.module.notification.data.INotiItem

interface IPerson : INotiItem {
    val id: Long
    var name: String
    var desc: String?
    var avatar: String
    var subscribed: Boolean
}
