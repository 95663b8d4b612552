package com.lordavik.global.app.module.usercenter.data.bean

/**
 * page: 可选择的区号列表
 * description:
 *
 */

data class NationCodeGroup(
    val type: String = "",
    val value: List<NationCode?> = ArrayList()
)
