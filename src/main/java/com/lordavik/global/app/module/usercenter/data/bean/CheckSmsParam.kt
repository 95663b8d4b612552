package com.lordavik.global.app.module.usercenter.data.bean

/**
 * page: 验证短信验证码入参数实体
 * description:
 *
 */

data class CheckSmsParam(
    var phoneNum: String = "",
    var nationCode: String = "",
    var bizCode: String = "",
    var language: String = "cn",
    var code: String = "" //短信验证码
)
