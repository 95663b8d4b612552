package com.lordavik.global.app.module.usercenter.data.bean

/**
 * page: 区号样式
 * description:
 *
 */

data class NationCodeItem constructor(
    val type: Int = -1,
    val title: String = "",
    val content: String = "",
    val status: Int = -1
)
