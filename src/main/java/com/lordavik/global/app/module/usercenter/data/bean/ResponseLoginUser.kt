package com.lordavik.global.app.module.usercenter.data.bean

/**
 * The user profile returned with a login token.
 */
data class ResponseLoginUser(
    val phoneNum: String? = null
)
