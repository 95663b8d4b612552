package com.lordavik.global.app.module.usercenter.data.bean

/**
 * 发送短信验证码入参
 */
data class SendSmsParam(
    val phoneNum: String = "",
    val nationCode: String = "",
    val bizCode: String = ""
)
