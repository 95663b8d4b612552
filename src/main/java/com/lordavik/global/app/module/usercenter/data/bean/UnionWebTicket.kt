package com.lordavik.global.app.module.usercenter.data.bean

/**
 * 同行证接受数据
 */
data class UnionWebTicket(
    val webTicket: String
)
