/*
 * Names share targets; mySuffix sends the constant name as the platform value.
 */
package com.lordavik.global.app.module.share

enum class ChannelType {
    wechat,
    moments,
    weibo,
    qq,
    poster,
    album,
    copy,
    more,
    report
}
