/*
 * Holds code, module and language; only language has a non-empty default.
 */
package com.lordavik.global.app.module.usercenter.data.bean

data class WeChatParam(
    val code: String = "",
    val module: String = "",
    val language: String = "cn"
)
