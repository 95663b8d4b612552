package com.lordavik.global.app.module.usercenter.data.bean

/**
 * 三方账号绑定情况: an old user must migrate the account before logging in.
 */
data class UnionBindInfo(
    val unionId: Long = 0L,
    val oldUser: Boolean = false
)
