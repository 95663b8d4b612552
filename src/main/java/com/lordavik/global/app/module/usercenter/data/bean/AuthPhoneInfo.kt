package com.lordavik.global.app.module.usercenter.data.bean

import java.io.Serializable

/**
 * page: 手机号码登录入参
 * description:
 *
 */

data class AuthPhoneInfo(val phoneNum: String, val nationCode: String) : Serializable
