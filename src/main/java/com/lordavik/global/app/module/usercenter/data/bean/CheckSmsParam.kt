package com.lordavik.global.app.module.usercenter.data.bean

/**
 * page: 验证短信验证码入参数实体
 * description:
 *
 */

data class CheckSmsParam(
    var phone: String = "",
    var nationCode: String = "",
    var module: String = "",
    var language: String = "cn",
    var message: String = "" //短信验证码
)
